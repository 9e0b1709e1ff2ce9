/*
 * Defines a horizontally facing block with a fixed, less-than-full outline and a block entity.
 * Placement turns it toward the player, and rotation and mirroring keep the facing consistent. The
 * outline comes from a per-direction shape map built once at class load from StandShapes.boxes.
 * Using it with an empty hand plays a page-turn sound and fires a block event and a game event on
 * the server, and opens the book on the client through RecipeBookClient.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BookBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final MapCodec<BookBlock> CODEC = simpleCodec(BookBlock::new);

    // Per horizontal direction: the union of the stand's boxes, baked once.
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        // Shapes are precomputed for the four horizontal directions, so getShape does only a map
        // lookup. Each StandShapes.boxes entry is read as min x, y, z then max x, y, z in
        // sixteenths of a block.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = Shapes.empty();
            for (double[] box : StandShapes.boxes) {
                shape = Shapes.or(shape, buildShape(box, facing));
            }
            // optimize simplifies the union of boxes into one compact shape before it is stored.
            SHAPES.put(facing, shape.optimize());
        }
    }

    // Model space is the north case; rotations come straight from geometry:
    // south (x,z) → (16-x,16-z), east → (x,z) → (16-z,x), west the reverse.
    private static VoxelShape buildShape(double[] box, Direction facing) {
        // East example: a north box with x 2 to 6 and z 0 to 4 becomes x 12 to 16 and z 2 to 6.
        // Height is never changed.
        double minX = box[0], minY = box[1], minZ = box[2];
        double maxX = box[3], maxY = box[4], maxZ = box[5];
        return switch (facing) {
            // Subtracting from 16 swaps the ends, so the old max feeds the new min and each box
            // keeps min below max.
            case SOUTH -> Block.box(16 - maxX, minY, 16 - maxZ, 16 - minX, maxY, 16 - minZ);
            case WEST -> Block.box(minZ, minY, 16 - maxX, maxZ, maxY, 16 - minX);
            case EAST -> Block.box(16 - maxZ, minY, minX, 16 - minZ, maxY, maxX);
            // NORTH, and any non-horizontal value, uses the model box unchanged.
            default -> Block.box(minX, minY, minZ, maxX, maxY, maxZ);
        };
    }

    public BookBlock(Properties properties) {
        super(properties);
        // The default facing is north, which matches the unrotated model space.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<BookBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces back toward the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation the mirror applies to the current facing, so it
        // reuses rotate.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL is required because BaseEntityBlock otherwise renders as invisible.
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Pathfinding never treats this block as passable.
        return false;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PulseBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // With a null player the sound reaches every nearby player, including the user. The pitch
        // varies from 0.9 to 1.1.
        if (!level.isClientSide) {
            // Server side: page-turn sound, block event and game event.
            level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0F,
                    0.9F + level.random.nextFloat() * 0.2F);
            // Queues block event 1 with parameter 0 at this position; the server also sends it to
            // clients in range.
            level.blockEvent(pos, this, 1, 0);
            level.gameEvent(player, GameEvent.BLOCK_ACTIVATE, pos);
        } else {
            // The client only opens the book; the sound and events come from the server.
            RecipeBookClient.openBook();
        }
        // sidedSuccess returns SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
