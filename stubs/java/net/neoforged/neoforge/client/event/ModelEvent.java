// Stand-in for NeoForge's ModelEvent (net.neoforged.neoforge.client.event.ModelEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Model loading events, posted on the mod buses. */
public abstract class ModelEvent extends Event implements IModBusEvent {
    protected ModelEvent() {
    }

    /** Collects extra (standalone) models to load besides those of blocks and items. */
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ModelResourceLocation> models;

        /** @param models the launcher's set, which receives the registered models */
        public RegisterAdditional(final Set<ModelResourceLocation> models) {
            this.models = models;
        }

        public void register(final ModelResourceLocation model) {
            models.add(model);
        }
    }
}
