// Stand-in for Minecraft's ItemRenderer (net.minecraft.client.renderer.entity.ItemRenderer): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/** Finds item models (models/item/<id>.json) and sends their quads to a buffer. */
public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        // Level, entity and seed are ignored in this stub, unlike Minecraft, which uses them to
        // resolve the model's item overrides.
        return modelManager.getItemModel(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /** Draws the model's quads centred on the pose's origin. */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.isEmpty()) return;
        poseStack.pushPose();
        // The display context and hand are ignored here, while Minecraft first applies the model's
        // display transform for them.
        poseStack.translate(-0.5f, -0.5f, -0.5f);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.cutout());
        for (Direction side : sidesAndNull()) {
            for (BakedQuad quad : model.getQuads(null, side, RandomSource.create(42L), ModelData.EMPTY, null)) {
                consumer.putBulkData(poseStack.last(), quad, 1f, 1f, 1f, 1f, packedLight, packedOverlay);
            }
        }
        poseStack.popPose();
    }

    private static Direction[] sidesAndNull() {
        Direction[] all = new Direction[Direction.values().length + 1];
        System.arraycopy(Direction.values(), 0, all, 1, all.length - 1);
        return all;
    }
}
