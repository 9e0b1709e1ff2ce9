// Stand-in for Farmer's Delight's FeastBlock (vectorwing.farmersdelight.common.block.FeastBlock): a plain replacement written from the mod's call sites.
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;

/** A placed feast that is served out portion by portion. */
public class FeastBlock extends Block {
    public FeastBlock(Properties properties) {
        super(properties);
    }
}
