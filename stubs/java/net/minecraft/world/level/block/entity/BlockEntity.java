// Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity.BlockEntity): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Extra data at a block position; each level (server and client) has its own. */
public class BlockEntity {
	private final BlockEntityType<?> type;
	protected @Nullable Level level;
	protected final BlockPos worldPosition;
	private BlockState blockState;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
		this.type = type;
		this.worldPosition = pos;
		this.blockState = blockState;
	}

	public BlockEntityType<?> getType() {
		return type;
	}

	public @Nullable Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	public BlockState getBlockState() {
		return blockState;
	}

	/** Called by the level when the block at this position changes to another state of the same block. */
	public void setBlockState(BlockState blockState) {
		this.blockState = blockState;
	}

	/** A block event for this entity; true when handled. */
	public boolean triggerEvent(int id, int param) {
		return false;
	}
}
