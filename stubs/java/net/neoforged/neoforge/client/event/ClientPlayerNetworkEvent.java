// Stand-in for NeoForge's ClientPlayerNetworkEvent (net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Posted on the game bus when the client player joins or leaves a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    private final @Nullable LocalPlayer player;

    protected ClientPlayerNetworkEvent(final @Nullable LocalPlayer player) {
        this.player = player;
    }

    public @Nullable LocalPlayer getPlayer() {
        return player;
    }

    /** The player is leaving the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(final @Nullable LocalPlayer player) {
            super(player);
        }
    }
}
