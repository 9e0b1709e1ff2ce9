// Stand-in for Minecraft's BlockPlaceContext (net.minecraft.world.item.context.BlockPlaceContext): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: the target is the clicked block when it can be replaced, else the block next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.replaceClicked = getLevel().getBlockState(super.getClickedPos()).canBeReplaced();
        this.relativePos = replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(relativePos).canBeReplaced();
    }
}
