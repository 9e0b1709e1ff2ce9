// Stand-in for NeoForge's RegisterEvent (net.neoforged.neoforge.registries.RegisterEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod buses once per registry while mods load; entries for that registry are registered now. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(final ResourceKey<? extends Registry<?>> registryKey, final Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Registers the supplied value when this event is for the given registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(final ResourceKey<? extends Registry<T>> registryKey, final ResourceLocation name, final Supplier<T> valueSupplier) {
        if (this.registryKey.location().equals(registryKey.location())) {
            Registry.register((Registry<T>) registry, name, valueSupplier.get());
        }
    }
}
