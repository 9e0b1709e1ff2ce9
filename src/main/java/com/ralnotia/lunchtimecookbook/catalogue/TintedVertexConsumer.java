/*
 * Wraps another vertex consumer and changes only the colour: red, green and blue are scaled by
 * colorScale and alpha by alphaScale, then rounded. Every other vertex attribute is forwarded
 * unchanged. Each setter returns this wrapper rather than the delegate, so a chained vertex call
 * stays tinted to the end.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

/**
* Passes everything through to another {@link VertexConsumer}, scaling the red, green and blue of
* each colour by one fixed factor and its alpha by another.
*/
final class TintedVertexConsumer implements VertexConsumer {
   private final VertexConsumer delegate;
   private final float colorScale;
   private final float alphaScale;

   TintedVertexConsumer(VertexConsumer delegate, float colorScale, float alphaScale) {
      this.delegate = delegate;
      this.colorScale = colorScale;
      this.alphaScale = alphaScale;
   }

   /** Mirrors the pose along Y. */
   static void flipVertically(PoseStack stack) {
      // Multiplies the current pose by a scale of -1 on Y.
      stack.mulPose(new Matrix4f().scaling(1.0F, -1.0F, 1.0F));
   }

   @Override
   public VertexConsumer addVertex(float x, float y, float z) {
      this.delegate.addVertex(x, y, z);
      return this;
   }

   @Override
   public VertexConsumer setColor(int red, int green, int blue, int alpha) {
      // For example, 200 scaled by 0.5 is sent as 100.
      this.delegate.setColor(Math.round(red * this.colorScale), Math.round(green * this.colorScale), Math.round(blue * this.colorScale), Math.round(alpha * this.alphaScale));
      return this;
   }

   @Override
   public VertexConsumer setUv(float u, float v) {
      this.delegate.setUv(u, v);
      return this;
   }

   @Override
   public VertexConsumer setUv1(int u, int v) {
      this.delegate.setUv1(u, v);
      return this;
   }

   @Override
   public VertexConsumer setUv2(int u, int v) {
      this.delegate.setUv2(u, v);
      return this;
   }

   @Override
   public VertexConsumer setNormal(float x, float y, float z) {
      this.delegate.setNormal(x, y, z);
      return this;
   }
}
