// Stand-in for REI's DisplayRegistry (me.shedaniel.rei.api.client.registry.display.DisplayRegistry): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.client.registry.display;

import java.util.List;
import java.util.Map;

import me.shedaniel.rei.ReiRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;

/** Every display REI has registered, by category. */
public interface DisplayRegistry {
    static DisplayRegistry getInstance() {
        return ReiRegistry.INSTANCE;
    }

    int displaySize();

    Map<CategoryIdentifier<?>, List<Display>> getAll();
}
