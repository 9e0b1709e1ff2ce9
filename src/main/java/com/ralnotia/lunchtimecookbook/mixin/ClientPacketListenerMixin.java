/*
 * Injects into class_634 so each completed call to method_11106 with a class_2788 packet ends by
 * passing "recipes received" and true to g.a().a.
 */
package com.ralnotia.lunchtimecookbook.mixin;

import com.ralnotia.lunchtimecookbook.r.g;

import net.minecraft.class_2788;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
abstract class ClientPacketListenerMixin {
  /**
   * TAIL means this runs after the method's own work, just before it returns.
   */
  @Inject(method = "method_11106", at = @At("TAIL"))
  private void lunchtimecookbook$recipesReceived(final class_2788 packet, final CallbackInfo info) {
    g.a().a("recipes received", true);
  }
}
