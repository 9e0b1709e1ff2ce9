// Stand-in for REI's CategoryRegistry (me.shedaniel.rei.api.client.registry.category.CategoryRegistry): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.client.registry.category;

import java.util.List;

import me.shedaniel.rei.ReiRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;

/** REI's display categories and their workstations. */
public interface CategoryRegistry {
    static CategoryRegistry getInstance() {
        return ReiRegistry.INSTANCE;
    }

    /** The category's configuration; throws when no such category is registered. */
    <T extends Display> CategoryConfiguration<T> get(CategoryIdentifier<T> category);

    /** A registered category with its workstations. */
    interface CategoryConfiguration<T extends Display> {
        List<EntryIngredient> getWorkstations();

        DisplayCategory<T> getCategory();
    }
}
