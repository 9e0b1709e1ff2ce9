// Stand-in for NeoForge's RegisterClientReloadListenersEvent (net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the listeners to run on every client resource reload; posted on the mod buses. */
public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners;

    /** @param listeners the launcher's list, which receives the registered listeners in order */
    public RegisterClientReloadListenersEvent(final List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void registerReloadListener(final PreparableReloadListener listener) {
        listeners.add(listener);
    }
}
