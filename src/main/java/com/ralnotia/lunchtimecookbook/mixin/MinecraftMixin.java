/*
 * Lets PerformanceTour.enabled veto two Minecraft methods at their start: while it is set,
 * PerformanceTour.recordStrayClick() is called and the method returns early, with startAttack
 * reporting false. No mixin config registers it.
 */
package com.ralnotia.lunchtimecookbook.mixin;

import com.ralnotia.lunchtimecookbook.catalogue.PerformanceTour;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
abstract class MinecraftMixin {
  @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
  private void lunchtimecookbook$blockTourAttack(final CallbackInfoReturnable<Boolean> returnable) {
    if (PerformanceTour.enabled) {
      PerformanceTour.recordStrayClick();
      // Setting a return value also cancels, so the rest of startAttack never runs and its caller
      // sees false.
      returnable.setReturnValue(false);
    }
  }

  @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
  private void lunchtimecookbook$blockTourUse(final CallbackInfo info) {
    if (PerformanceTour.enabled) {
      PerformanceTour.recordStrayClick();
      // Cancelling at HEAD skips the whole body of startUseItem.
      info.cancel();
    }
  }
}
