// Stand-in for Kaleidoscope Cookery's FoodBlock (com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBlock): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.block.food;

import net.minecraft.world.level.block.Block;

/** A placed dish that is served out portion by portion. */
public class FoodBlock extends Block {
    public FoodBlock(Properties properties) {
        super(properties);
    }
}
