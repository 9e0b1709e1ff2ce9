// Stand-in for NeoForge's TagsUpdatedEvent (net.neoforged.neoforge.event.TagsUpdatedEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.event;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.Event;

/** Posted on the game bus when tags have been bound: by the server's data load or by the client receiving them. */
public class TagsUpdatedEvent extends Event {
    private final UpdateCause cause;

    public TagsUpdatedEvent(final RegistryAccess registryAccess, final boolean fromClientPacket, final boolean isIntegratedServerConnection) {
        this.cause = fromClientPacket ? UpdateCause.CLIENT_PACKET_RECEIVED : UpdateCause.SERVER_DATA_LOAD;
    }

    public UpdateCause getUpdateCause() {
        return cause;
    }

    public enum UpdateCause {
        SERVER_DATA_LOAD,
        CLIENT_PACKET_RECEIVED
    }
}
