// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state.BlockState): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/** A block with its property values; the world stores one per position. */
public class BlockState extends StateHolder<Block, BlockState> {
	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
		super(owner, values);
	}

	public Block getBlock() {
		return owner;
	}

	public boolean is(Block block) {
		return owner == block;
	}

	public boolean isAir() {
		return owner == Blocks.AIR;
	}

	/** Whether placing a block here may replace this one (only air in the stand-in). */
	public boolean canBeReplaced() {
		return isAir();
	}

	/** A use of this block with an empty hand (or a held item that does not act on the block). */
	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
		return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
	}

	/** Delivers a block event; true when the block handled it. */
	public boolean triggerEvent(Level level, BlockPos pos, int id, int param) {
		return owner.triggerEvent(this, level, pos, id, param);
	}
}
