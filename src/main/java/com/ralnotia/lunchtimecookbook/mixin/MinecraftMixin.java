/*
 * Lets the flag o.a veto two class_310 methods at their start: while it is set, o.a() is called
 * and the method returns early, with method_1536 reporting false.
 */
package com.ralnotia.lunchtimecookbook.mixin;

import com.ralnotia.lunchtimecookbook.r.o;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
abstract class MinecraftMixin {
  @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
  private void lunchtimecookbook$blockTourAttack(final CallbackInfoReturnable<Boolean> returnable) {
    if (o.a) {
      o.a();
      // Setting a return value also cancels, so the rest of method_1536 never runs and its caller
      // sees false.
      returnable.setReturnValue(false);
    }
  }

  @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
  private void lunchtimecookbook$blockTourUse(final CallbackInfo info) {
    if (o.a) {
      o.a();
      // Cancelling at HEAD skips the whole body of method_1583.
      info.cancel();
    }
  }
}
