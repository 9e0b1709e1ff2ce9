// Stand-in for Kaleidoscope Cookery's ISoupBase (com.github.ysbbbbbb.kaleidoscopecookery.api.recipe.soupbase.ISoupBase): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.api.recipe.soupbase;

import net.minecraft.world.item.ItemStack;

/** The liquid a stockpot soup is cooked in. */
public interface ISoupBase {
    /** The stack that shows the base (a filled bucket, for example). */
    ItemStack getDisplayStack();
}
