// Stand-in for NeoForge's NeoForge class (net.neoforged.neoforge.common.NeoForge): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus, on which game events (ticks, input, recipes and tags arriving...) are posted. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
