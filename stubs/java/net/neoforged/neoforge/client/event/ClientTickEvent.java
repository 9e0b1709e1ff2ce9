// Stand-in for NeoForge's ClientTickEvent (net.neoforged.neoforge.client.event.ClientTickEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus before (Pre) and after (Post) each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    public static class Pre extends ClientTickEvent {
        public Pre() {
        }
    }

    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
