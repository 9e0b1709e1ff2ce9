// Stand-in for NeoForge's ClientTickEvent (net.neoforged.neoforge.client.event.ClientTickEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus after (Post) each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
