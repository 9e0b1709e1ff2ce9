// Stand-in for FML's ModContainer (net.neoforged.fml.ModContainer): a plain replacement written from the mod's call sites.
package net.neoforged.fml;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforgespi.language.IModInfo;

/** One installed mod: its metadata and its own event bus (the mod bus). */
public class ModContainer {
    private final IModInfo info;
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();

    ModContainer(final IModInfo info) {
        this.info = info;
    }

    public IModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Registers a config file {@code <modid>-<type>.toml}; ModLoader loads it after registration. */
    public void registerConfig(final ModConfig.Type type, final IConfigSpec spec) {
        ConfigTracker.register(new ModConfig(type, spec, this));
    }
}
