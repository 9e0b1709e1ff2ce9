// Stand-in for Minecraft's Level (net.minecraft.world.level.Level): a plain replacement written from the mod's call sites.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;

/**
 * One world: block states and block entities by position, and a game time. Positions never set
 * hold air. Sounds, game events and block events have no effect beyond the block entities, so they
 * are kept as lines in {@link #recorded}.
 */
public abstract class Level implements BlockGetter {
	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create(0L);
	/** One line per sound, game event and block event in this level, oldest first. */
	public final List<String> recorded = new ArrayList<>();
	protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final TickRateManager tickRateManager = new TickRateManager();
	private long gameTime;

	protected Level(boolean isClientSide) {
		this.isClientSide = isClientSide;
	}

	public boolean isClientSide() {
		return isClientSide;
	}

	public abstract RecipeManager getRecipeManager();

	public abstract RegistryAccess registryAccess();

	public FeatureFlagSet enabledFeatures() {
		return FeatureFlagSet.of();
	}

	public TickRateManager tickRateManager() {
		return tickRateManager;
	}

	public long getGameTime() {
		return gameTime;
	}

	/** Advances the game time by one tick. */
	protected void tickTime() {
		gameTime++;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState state = blocks.get(pos);
		return state == null ? Blocks.AIR.defaultBlockState() : state;
	}

	@Override
	public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/**
	 * Sets the state at a position. The block entity goes when the block changes, and a block that
	 * has one gets a new one. Flag 2 sends the change to clients. False when nothing changed.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = getBlockState(pos);
		if (old == state) {
			return false;
		}
		if (state.isAir()) {
			blocks.remove(pos);
		} else {
			blocks.put(pos, state);
		}
		BlockEntity blockEntity = blockEntities.get(pos);
		if (blockEntity != null && !old.is(state.getBlock())) {
			blockEntities.remove(pos);
			blockEntity = null;
		}
		if (blockEntity != null) {
			blockEntity.setBlockState(state);
		} else if (state.getBlock() instanceof EntityBlock entityBlock) {
			blockEntity = entityBlock.newBlockEntity(pos, state);
			if (blockEntity != null) {
				blockEntity.setLevel(this);
				blockEntities.put(pos, blockEntity);
			}
		}
		sendBlockUpdated(pos, old, state, flags);
		return true;
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return setBlock(pos, state, 3);
	}

	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
	}

	/** A changed block: the server sends it to clients (flag 2); the client level has nothing to redraw here. */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		recorded.add(String.format(Locale.ROOT, "sound %s %s at %s volume %.2f pitch %.2f",
				sound.getLocation(), source.name().toLowerCase(Locale.ROOT), at(pos), volume, pitch));
	}

	public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
		recorded.add("game_event " + event.unwrapKey().map(key -> key.location().toString()).orElse("?") + " at " + at(pos)
				+ (entity instanceof Player player ? " by " + player.getGameProfile().getName() : ""));
	}

	/** Delivers block event {@code id} to the block at {@code pos} if it is still {@code block}. */
	public void blockEvent(BlockPos pos, Block block, int id, int param) {
		runBlockEvent(pos, block, id, param);
	}

	/** Delivers and records a block event; true when the block handled it. */
	protected boolean runBlockEvent(BlockPos pos, Block block, int id, int param) {
		BlockState state = getBlockState(pos);
		boolean handled = state.is(block) && state.triggerEvent(this, pos, id, param);
		recorded.add("block_event " + id + " " + param + " at " + at(pos) + (handled ? " handled" : " ignored"));
		return handled;
	}

	/** How bright a face facing {@code direction} is drawn. */
	public float getShade(Direction direction, boolean shade) {
		if (!shade) {
			return 1.0F;
		}
		return switch (direction) {
			case UP -> 1.0F;
			case DOWN -> 0.5F;
			case NORTH, SOUTH -> 0.8F;
			default -> 0.6F;
		};
	}

	protected static String at(BlockPos pos) {
		return pos.getX() + " " + pos.getY() + " " + pos.getZ();
	}
}
