// Stand-in for Farmer's Delight's PieBlock (vectorwing.farmersdelight.common.block.PieBlock): a plain replacement written from the mod's call sites.
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;

/** A placed pie that is eaten slice by slice. */
public class PieBlock extends Block {
    public PieBlock(Properties properties) {
        super(properties);
    }
}
