// Stand-in for Kaleidoscope Cookery's FoodBiteBlock (com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBiteBlock): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.block.food;

import net.minecraft.world.level.block.Block;

/** A placed dish that is eaten bite by bite. */
public class FoodBiteBlock extends Block {
    public FoodBiteBlock(Properties properties) {
        super(properties);
    }
}
