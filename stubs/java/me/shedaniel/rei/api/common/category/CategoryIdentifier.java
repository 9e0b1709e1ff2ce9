// Stand-in for REI's CategoryIdentifier (me.shedaniel.rei.api.common.category.CategoryIdentifier): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.ResourceLocation;

/** Names a display category; {@code D} is the class of its displays. */
public interface CategoryIdentifier<D extends Display> {
    ResourceLocation getIdentifier();
}
