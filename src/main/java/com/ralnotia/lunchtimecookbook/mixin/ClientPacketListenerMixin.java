/*
 * Injects into ClientPacketListener so each completed call to handleUpdateRecipes with a
 * ClientboundUpdateRecipesPacket ends by passing "recipes received" and true to
 * CatalogueLoader.getInstance().invalidate. No mixin config registers it.
 */
package com.ralnotia.lunchtimecookbook.mixin;

import com.ralnotia.lunchtimecookbook.catalogue.CatalogueLoader;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
abstract class ClientPacketListenerMixin {
  /**
   * TAIL means this runs after the method's own work, just before it returns.
   */
  @Inject(method = "handleUpdateRecipes", at = @At("TAIL"))
  private void lunchtimecookbook$recipesReceived(final ClientboundUpdateRecipesPacket packet, final CallbackInfo info) {
    CatalogueLoader.getInstance().invalidate("recipes received", true);
  }
}
