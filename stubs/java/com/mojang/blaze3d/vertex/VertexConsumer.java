// Stand-in for Minecraft's VertexConsumer (com.mojang.blaze3d.vertex.VertexConsumer): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Vector3f;
import org.joml.Vector4f;

/** Receives vertices one attribute at a time; six abstract setters, the rest builds on them. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setOverlay(int overlay) {
        return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int light) {
        return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    /** Emits the quad's four vertices moved by the pose, coloured and lit as given. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha, int light, int overlay) {
        int[] data = quad.getVertices();
        int stride = data.length / 4;
        Vector3f normal = pose.normal().transform(BakedQuad.normalOf(quad.getDirection()));
        for (int i = 0; i < 4; i++) {
            int at = i * stride;
            Vector4f pos = pose.pose().transform(new Vector4f(Float.intBitsToFloat(data[at]),
                    Float.intBitsToFloat(data[at + 1]), Float.intBitsToFloat(data[at + 2]), 1f));
            addVertex(pos.x(), pos.y(), pos.z());
            setColor(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255), Math.round(alpha * 255));
            setUv(Float.intBitsToFloat(data[at + 4]), Float.intBitsToFloat(data[at + 5]));
            setOverlay(overlay);
            setLight(light);
            setNormal(normal.x(), normal.y(), normal.z());
        }
    }
}
