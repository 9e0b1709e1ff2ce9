// Stand-in for NeoForge's InputEvent (net.neoforged.neoforge.client.event.InputEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Input events, posted on the game bus. */
public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /**
     * Posted when the attack (button 0), use (button 1) or pick-block (button 2) key mapping is triggered, before
     * the interaction happens. Cancelling stops the interaction; the arm still swings unless setSwingHand(false).
     */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;

        public InteractionKeyMappingTriggered(final int button, final KeyMapping keyMapping, final InteractionHand hand) {
            this.button = button;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public void setSwingHand(final boolean value) {
        }
    }
}
