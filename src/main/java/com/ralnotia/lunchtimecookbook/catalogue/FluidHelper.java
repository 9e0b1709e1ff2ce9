/*
 * Wraps NeoForge's client fluid extensions so callers can get a fluid's still sprite, tint and
 * name from a Fluid plus a catalogue ResultStack. The FluidStack those APIs need is built once per
 * ResultStack and kept in a cache that IngredientRenderer clears whenever the catalogue version
 * changes. The class also holds small helpers for the inventory key and standalone models.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

/** Fluid rendering helpers that wrap NeoForge-specific APIs. */
public final class FluidHelper {

    // FluidStacks cached per substance; the cache is cleared whenever the catalogue version changes.
    private static final LruCache<ResultStack, FluidStack> fluidStackCache = new LruCache<>(256);

    private FluidHelper() {}

    public static TextureAtlasSprite getStillSprite(Fluid fluid, ResultStack substance) {
        IClientFluidTypeExtensions clientFluidType = IClientFluidTypeExtensions.of(fluid);
        // The still texture location is resolved against the block atlas, where fluid sprites are
        // stitched.
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(clientFluidType.getStillTexture(takeFluidStack(fluid, substance)));
    }

    public static int getTintColor(Fluid fluid, ResultStack substance) {
        IClientFluidTypeExtensions clientFluidType = IClientFluidTypeExtensions.of(fluid);
        // Returns ARGB; drawFluid treats an alpha of 0 as opaque.
        return clientFluidType.getTintColor(takeFluidStack(fluid, substance));
    }

    public static Component getDisplayName(Fluid fluid) {
        return fluid.getFluidType().getDescription();
    }

    public static void clearCache() {
        fluidStackCache.clear();
    }

    /** Whether the inventory key is bound to this key event. */
    public static boolean isInventoryKey(int keyCode, int scanCode) {
        KeyMapping inventoryKey = Minecraft.getInstance().options.keyInventory;
        return inventoryKey.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
    }

    /** Standalone model location for the given id. */
    public static ModelResourceLocation standaloneModelLocation(ResourceLocation modelId) {
        return ModelResourceLocation.standalone(modelId);
    }

    /** Baked standalone model for the given id. */
    public static BakedModel getBakedModel(ResourceLocation modelId) {
        return Minecraft.getInstance().getModelManager().getModel(standaloneModelLocation(modelId));
    }

    /** Builds the FluidStack fluid APIs expect, cached per substance. */
    private static FluidStack takeFluidStack(Fluid fluid, ResultStack substance) {
        // Keyed by the substance only, so callers must pass the fluid registered under that
        // substance's id, as drawFluid does; otherwise a stack built for another fluid would be
        // returned.
        return fluidStackCache.getOrCompute(substance, key -> {
            // The amount is clamped to 1..Integer.MAX_VALUE. 0 becomes 1, because a FluidStack
            // with amount 0 counts as empty, and amounts above the int range are capped.
            int amount = (int) Math.max(1, Math.min(Integer.MAX_VALUE, key.amount()));
            // When data is present, the holder constructor carries it onto the stack, so texture
            // and tint can depend on it.
            return key.data() == null
                    ? new FluidStack(fluid, amount)
                    : new FluidStack(BuiltInRegistries.FLUID.wrapAsHolder(fluid), amount, key.data());
        });
    }
}
