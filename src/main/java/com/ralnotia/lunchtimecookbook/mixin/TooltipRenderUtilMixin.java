/*
 * Swaps three fixed int literals in TooltipRenderUtil.renderTooltipBackground for other values
 * whenever the cookbook screen is open, and leaves them untouched otherwise. Each handler receives
 * the literal it matched and returns either that literal or its replacement. No mixin config
 * registers it.
 */
package com.ralnotia.lunchtimecookbook.mixin;

import com.ralnotia.lunchtimecookbook.catalogue.GuiDraw;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeBookScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(TooltipRenderUtil.class)
abstract class TooltipRenderUtilMixin {
  private static final int VANILLA_BACKGROUND = -267386864;
  private static final int VANILLA_BORDER_TOP = 1347420415;
  private static final int VANILLA_BORDER_BOTTOM = 1344798847;

  @ModifyConstant(method = "renderTooltipBackground", constant = @Constant(intValue = VANILLA_BACKGROUND))
  private static int lunchtimecookbook$background(final int color) {
    // The open screen is read on every call, so the swap follows its current value.
    return Minecraft.getInstance().screen instanceof RecipeBookScreen ? GuiDraw.COLOR_SHADOW : color;
  }

  @ModifyConstant(method = "renderTooltipBackground", constant = @Constant(intValue = VANILLA_BORDER_TOP))
  private static int lunchtimecookbook$borderTop(final int color) {
    return Minecraft.getInstance().screen instanceof RecipeBookScreen ? GuiDraw.COLOR_CARAMEL : color;
  }

  @ModifyConstant(method = "renderTooltipBackground", constant = @Constant(intValue = VANILLA_BORDER_BOTTOM))
  private static int lunchtimecookbook$borderBottom(final int color) {
    return Minecraft.getInstance().screen instanceof RecipeBookScreen ? GuiDraw.COLOR_MID_BROWN : color;
  }
}
