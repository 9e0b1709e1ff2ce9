// Stand-in for Minecraft's ModelBlockRenderer (net.minecraft.client.renderer.block.ModelBlockRenderer): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Sends every quad of a model, moved by the pose and shaded by the colour, to a vertex consumer. */
public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
            float red, float green, float blue, int light, int overlay, ModelData modelData, RenderType renderType) {
        renderQuads(pose, consumer, model, state, null, red, green, blue, light, overlay, modelData, renderType);
        for (Direction direction : Direction.values()) {
            renderQuads(pose, consumer, model, state, direction, red, green, blue, light, overlay, modelData, renderType);
        }
    }

    private static void renderQuads(PoseStack.Pose pose, VertexConsumer consumer, BakedModel model, BlockState state,
            Direction side, float red, float green, float blue, int light, int overlay, ModelData modelData, RenderType renderType) {
        for (BakedQuad quad : model.getQuads(state, side, RandomSource.create(42L), modelData, renderType)) {
            consumer.putBulkData(pose, quad, red, green, blue, 1f, light, overlay);
        }
    }
}
