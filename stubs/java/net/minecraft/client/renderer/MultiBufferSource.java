// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer for each render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** A buffer source whose consumers only count the vertices they receive. */
    class BufferSource implements MultiBufferSource {
        private int pending;
        private int drawn;

        private final VertexConsumer counter = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                pending++;
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return counter;
        }

        /** "Draws" what was received so far. */
        public void endBatch() {
            drawn += pending;
            pending = 0;
        }

        /** Vertices drawn by endBatch since this source was made. */
        public int vertexCount() {
            return drawn;
        }
    }
}
