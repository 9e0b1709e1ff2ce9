// Stand-in for Minecraft's Block (net.minecraft.world.level.block.Block): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** A kind of block with its states; the default state is the first unless a subclass registers another. */
public class Block extends BlockBehaviour implements ItemLike {
	public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

	protected final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultBlockState;
	private @Nullable Item item;

	public Block(Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		createBlockStateDefinition(builder);
		stateDefinition = builder.create(BlockState::new);
		registerDefaultState(stateDefinition.any());
	}

	/** A codec that makes the block with default properties (the stand-in serializes nothing). */
	public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
		return MapCodec.unit(() -> factory.apply(Properties.of()));
	}

	/** A box given in sixteenths of a block. */
	public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
	}

	protected final void registerDefaultState(BlockState state) {
		defaultBlockState = state;
	}

	public final BlockState defaultBlockState() {
		return defaultBlockState;
	}

	public StateDefinition<Block, BlockState> getStateDefinition() {
		return stateDefinition;
	}

	/** The state placed for this context; null means the block cannot be placed. */
	public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
		return defaultBlockState();
	}

	/** The registered block item that places this block, or air. */
	@Override
	public Item asItem() {
		if (item == null) {
			for (Item candidate : BuiltInRegistries.ITEM) {
				if (candidate instanceof BlockItem blockItem && blockItem.getBlock() == this) {
					item = candidate;
					break;
				}
			}
		}
		return item == null ? Items.AIR : item;
	}

	/** "block.namespace.path" from the registry key. */
	public String getDescriptionId() {
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
		return "block." + id.getNamespace() + "." + id.getPath();
	}

	/** The block's drop table, {@code <namespace>:blocks/<path>}. */
	public ResourceKey<LootTable> getLootTable() {
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
		return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
	}

	/** What the block at {@code pos} drops when broken, rolled from its loot table on the server. */
	public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
		return level.getServer().reloadableRegistries().getLootTable(state.getBlock().getLootTable()).getRandomItems(level.random);
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
	}
}
