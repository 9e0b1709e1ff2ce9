/*
 * Swaps three fixed int literals in class_8002.method_47946 for other values whenever
 * ClientSetup.a() returns true, and leaves them untouched otherwise. Each handler receives the
 * literal it matched and returns either that literal or its replacement.
 */
package com.ralnotia.lunchtimecookbook.mixin;

import com.ralnotia.lunchtimecookbook.client.ClientSetup;

import net.minecraft.class_8002;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(class_8002.class)
abstract class TooltipRenderUtilMixin {
  private static final int VANILLA_BACKGROUND = -267386864;
  private static final int VANILLA_BORDER_TOP = 1347420415;
  private static final int VANILLA_BORDER_BOTTOM = 1344798847;

  @ModifyConstant(method = "method_47946", constant = @Constant(intValue = VANILLA_BACKGROUND))
  private static int lunchtimecookbook$background(final int color) {
    // ClientSetup.a() is read on every call, so the swap follows its current value.
    return ClientSetup.a() ? 0xF22B1F15 : color;
  }

  @ModifyConstant(method = "method_47946", constant = @Constant(intValue = VANILLA_BORDER_TOP))
  private static int lunchtimecookbook$borderTop(final int color) {
    return ClientSetup.a() ? 0xFFC8955E : color;
  }

  @ModifyConstant(method = "method_47946", constant = @Constant(intValue = VANILLA_BORDER_BOTTOM))
  private static int lunchtimecookbook$borderBottom(final int color) {
    return ClientSetup.a() ? 0xFF7A5230 : color;
  }
}
