/*
 * Renders a stand's animated page and ribbon as two separate baked models, each drawn through
 * ModelHelper with one shade value for all its vertices. render rotates the whole pose to the
 * block's facing. Inside a nested pose it adds the page's tilt and turn and draws the page, then
 * pops back to the facing-only pose to swing and draw the ribbon. The page's shade follows its
 * turn: computeShade scales the block model's own page shade by how lit the turned normal is
 * compared with the resting one. computeFaceShade finds that shade once per block state, and
 * shadeCache keeps it.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws the cookbook stand's page and ribbon.
 */
public class CookbookStandRenderer implements BlockEntityRenderer<PulseBlockEntity> {

    /**
     * Location of the standalone page model drawn by this renderer.
     */
    public static final ResourceLocation PAGE_MODEL = ResourceLocations.fromParts("lunchtimecookbook", "block/cookbook_stand_page");

    /**
     * Location of the standalone ribbon model drawn by this renderer.
     */
    public static final ResourceLocation RIBBON_MODEL = ResourceLocations.fromParts("lunchtimecookbook", "block/cookbook_stand_ribbon");

    /**
     * Which sprite marks the page quads in the stand's block model.
     */
    private static final ResourceLocation PAGES_TEXTURE = ResourceLocations.fromParts("lunchtimecookbook", "block/cookbook_stand/pages");

    /**
     * One pixel of the block's model, as a fraction of a block.
     */
    private static final float PIXEL = 0.0625f;

    /**
     * The shade of the block model's page face, worked out once for each block state.
     */
    private final Map<BlockState, Float> shadeCache = new IdentityHashMap<>();

    /**
     * The provider context is not read; apart from the shade cache, the renderer keeps no state.
     */
    public CookbookStandRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Draws the turning page and the swinging ribbon, both rotated to the block's facing.
     */
    @Override
    public void render(PulseBlockEntity pulseBlockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        Level level = pulseBlockEntity.getLevel();
        BlockState state = pulseBlockEntity.getBlockState();
        // Without a level there is no game time or shade to read, and a state without FACING
        // cannot be oriented, so nothing is drawn.
        if (level == null || !state.hasProperty(BookBlock.FACING)) {
            return;
        }

        pulseBlockEntity.finish();
        Direction facing = state.getValue(BookBlock.FACING);
        // Adds 180 degrees and wraps into [0, 360). SOUTH, yaw 0, gives 180, and NORTH, yaw 180,
        // gives 360 % 360 = 0.
        float rotation = (facing.toYRot() + 180f) % 360f;
        long gameTime = level.getGameTime();
        // Adding the partial tick lets the time advance smoothly between game ticks, so the
        // animation does not step once per tick.
        double time = gameTime + (double) partialTick;
        // The phase is computed from the packed block position, the only argument passed.
        float phase = AnimMath.phaseOf(pulseBlockEntity.getBlockPos().asLong());
        float progress = pulseBlockEntity.getProgress(gameTime, partialTick, AnimMath.CYCLE_TICKS);
        // The page's turn angle, in degrees, eased from the pulse value by the progress. The same
        // time and phase also drive the ribbon's swing on the next line.
        float turn = AnimMath.easeIn(AnimMath.pulseScale(time, phase), progress);
        float ribbonSwing = AnimMath.bobOffset(time, phase, progress);
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        ModelBlockRenderer modelRenderer = dispatcher.getModelRenderer();
        BakedModel pageModel = FluidHelper.getBakedModel(PAGE_MODEL);
        BakedModel ribbonModel = FluidHelper.getBakedModel(RIBBON_MODEL);
        RenderType renderType = RenderType.cutout();
        VertexConsumer builder = buffer.getBuffer(renderType);

        // The outer pose carries only the facing rotation, which both models share; the last line
        // of the method pops it.
        poseStack.pushPose();

        // Rotate about the block centre to match the facing.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-rotation));
        poseStack.translate(-0.5, 0, -0.5);

        // The inner pose holds the page's own tilt and turn. It is popped before the ribbon is
        // drawn, so none of it reaches the ribbon.
        poseStack.pushPose();

        // Tilt the page back by 45 degrees.
        poseStack.translate(0, 0.25f, 0.25f);
        poseStack.mulPose(Axis.XP.rotationDegrees(-45));
        poseStack.translate(0, -0.25f, -0.25f);

        // Turn the page about its hinge.
        poseStack.translate(0.5f, 0.44375f, 0);
        poseStack.mulPose(Axis.ZP.rotationDegrees(-turn));
        poseStack.translate(-0.5f, -0.44375f, 0);

        // The shade uses the same rotation and turn as the pose, so the lighting matches the angle
        // the page is drawn at. One value fills all three shade arguments.
        float pageShade = computeShade(level, state, rotation, turn);
        ModelHelper.renderModel(modelRenderer, poseStack.last(), builder, state, pageModel, pageShade, pageShade, pageShade, light, overlay, renderType);

        // Swing the ribbon about its top edge.
        poseStack.popPose();
        // This runs after the pop, so only the facing rotation applies here. Translating, rotating
        // and translating back turns the ribbon about the line at this offset rather than about
        // the model origin.
        poseStack.translate(0f, 0.25f, 0.073225f);
        poseStack.mulPose(Axis.XP.rotationDegrees(ribbonSwing));
        poseStack.translate(0f, -0.25f, -0.073225f);

        // The ribbon gets the flat shade of the block's facing direction, so it does not change as
        // the ribbon swings.
        float facingShade = level.getShade(facing, true);
        ModelHelper.renderModel(modelRenderer, poseStack.last(), builder, state, ribbonModel, facingShade, facingShade, facingShade, light, overlay, renderType);
        // This matches the outer push; without it, the facing rotation would stay on the caller's
        // pose stack.
        poseStack.popPose();
    }

    /**
     * The page's brightness at its current turn: the block model's page shade, scaled by how lit the turned
     * normal is against the resting one, and kept within [0.3, 1].
     */
    private float computeShade(Level level, BlockState state, float rotation, float turn) {
        // This uses the same facing rotation and 45 degree tilt that render applies, so the
        // normals here match the page as drawn.
        Quaternionf rotator = Axis.YP.rotationDegrees(-rotation).mul(Axis.XP.rotationDegrees(-45));
        // The page's normal at rest...
        Vector3f pageBase = rotator.transform(new Vector3f(0f, 1f, 0f));
        // ...and while it is turned.
        Vector3f pageNow = new Quaternionf(rotator).mul(Axis.ZP.rotationDegrees(-turn)).transform(new Vector3f(0f, 1f, 0f));

        // Past vertical the other side of the page faces up.
        if (turn > 90f) {
            // Without this, a page turned past 90 degrees would be shaded as if its underside
            // faced the light.
            pageNow.negate();
        }
        // Keying by state alone is enough, because the state fixes the facing and so the resting
        // normal. The first call for each state scans the block model's quads.
        float base = shadeCache.computeIfAbsent(state, candidate -> computeFaceShade(level, candidate, pageBase));

        boolean constantAmbientLight = level instanceof ClientLevel clientLevel && clientLevel.effects().constantAmbientLight();

        float flat = diffuseLight(pageBase.x(), pageBase.y(), pageBase.z(), constantAmbientLight);

        float turned = diffuseLight(pageNow.x(), pageNow.y(), pageNow.z(), constantAmbientLight);

        // At turn 0 the two normals are equal, so the ratio is 1 and the result is base. Example:
        // base 0.8, turned 0.6 and flat 0.9 give 0.8 * 0.6 / 0.9 ≈ 0.53. Values below 0.3 or above
        // 1 are clamped.
        return Math.max(0.3f, Math.min(1f, base * turned / flat));
    }

    private static float diffuseLight(float x, float y, float z, boolean constantAmbientLight) {
        return AnimMath.diffuseLight(x, y, z, constantAmbientLight);
    }

    /**
     * The shade of the block model's page quad that best faces {@code pageBase}, or of the top face when no
     * page quad faces it closely enough.
     */
    private static float computeFaceShade(Level level, BlockState state, Vector3f pageBase) {
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        // Unsided quads are gathered first, then each face's quads. Every call gets a fresh
        // RandomSource with the same fixed seed, so each scan picks the same quads.
        List<BakedQuad> quads = new ArrayList<>(ModelHelper.getQuads(model, state, null, RandomSource.create(42L)));
        for (Direction dir : Direction.values()) {
            quads.addAll(ModelHelper.getQuads(model, state, dir, RandomSource.create(42L)));
        }
        BakedQuad bestPage = null;
        // Because the search starts at 0.9, a page quad counts only if its normal is within about
        // 25.8 degrees (arccos 0.9) of pageBase. If none is that close, the top face's shade is
        // used.
        float bestPageDot = 0.9f;
        for (BakedQuad quad : quads) {
            if (!PAGES_TEXTURE.equals(quad.getSprite().contents().name())) {
                continue;
            }
            int[] verts = quad.getVertices();
            // A quad holds four vertices, so the stride is a quarter of the array. Each vertex
            // starts with its x, y and z stored as float bits, which readVertex reads.
            int stride = verts.length / 4;
            Vector3f v0 = readVertex(verts, 0);
            Vector3f v1 = readVertex(verts, stride);
            Vector3f v2 = readVertex(verts, 2 * stride);
            // The normal is (v2 - v1) × (v0 - v1), normalized. Its dot product with pageBase is
            // the cosine of the angle between them, so a larger value means a closer match.
            float normDot = new Vector3f(v2).sub(v1).cross(new Vector3f(v0).sub(v1)).normalize().dot(pageBase);
            if (normDot > bestPageDot) {
                bestPageDot = normDot;
                bestPage = quad;
            }
        }

        // The quad's own face direction and shade flag select the level's shade.
        return bestPage == null ? level.getShade(Direction.UP, true) : level.getShade(bestPage.getDirection(), bestPage.isShade());
    }

    private static Vector3f readVertex(int[] verts, int offset) {
        return new Vector3f(Float.intBitsToFloat(verts[offset]), Float.intBitsToFloat(verts[offset + 1]), Float.intBitsToFloat(verts[offset + 2]));
    }
}
