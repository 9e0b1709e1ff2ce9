// Stand-in for NeoForge's IClientFluidTypeExtensions (net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/** How a fluid is drawn on the client: its still texture and its ARGB tint. */
public interface IClientFluidTypeExtensions {
    ResourceLocation getStillTexture();

    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    default ResourceLocation getStillTexture(final FluidStack stack) {
        return getStillTexture();
    }

    default int getTintColor(final FluidStack stack) {
        return getTintColor();
    }

    /**
     * The extensions of a fluid: the texture {@code <namespace>:block/<name>_still} (a flowing fluid uses its
     * source's), tinted with the default water colour for water and untinted otherwise.
     */
    static IClientFluidTypeExtensions of(final Fluid fluid) {
        final ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
        final String name = id.getPath().startsWith("flowing_") ? id.getPath().substring("flowing_".length()) : id.getPath();
        final ResourceLocation still = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + name + "_still");
        final int tint = id.getNamespace().equals("minecraft") && name.equals("water") ? 0xFF3F76E4 : 0xFFFFFFFF;
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return still;
            }

            @Override
            public int getTintColor() {
                return tint;
            }
        };
    }
}
