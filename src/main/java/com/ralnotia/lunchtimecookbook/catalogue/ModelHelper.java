/*
 * Forwards quad lookup and block-model rendering to NeoForge's overloads, always passing
 * ModelData.EMPTY, so callers need no model data of their own.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/** Small adapters for NeoForge-specific model APIs. */
public final class ModelHelper {

    private ModelHelper() {}

    public static List<BakedQuad> getQuads(BakedModel model, @Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        // The null render-type argument asks for quads without filtering by render type.
        return model.getQuads(state, side, random, ModelData.EMPTY, null);
    }

    public static void renderModel(ModelBlockRenderer renderer, PoseStack.Pose pose, VertexConsumer buffer, BlockState state, BakedModel model, float r, float g, float b, int light, int overlay, RenderType renderType) {
        // Colour, light, overlay and render type pass straight through; only the model data is
        // fixed.
        renderer.renderModel(pose, buffer, state, model, r, g, b, light, overlay, ModelData.EMPTY, renderType);
    }
}
