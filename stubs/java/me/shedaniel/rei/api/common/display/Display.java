// Stand-in for REI's Display (me.shedaniel.rei.api.common.display.Display): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.display;

import java.util.List;
import java.util.Optional;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import net.minecraft.resources.ResourceLocation;

/** One recipe as REI shows it: input and output slots in a category. */
public interface Display {
    List<EntryIngredient> getInputEntries();

    List<EntryIngredient> getOutputEntries();

    CategoryIdentifier<?> getCategoryIdentifier();

    /** The id of the game recipe behind this display, if any. */
    default Optional<ResourceLocation> getDisplayLocation() {
        return Optional.empty();
    }
}
