// Stand-in for Minecraft's Fluid (net.minecraft.world.level.material.Fluid): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

/** A fluid; its NeoForge fluid type carries the name (block.namespace.path). */
public class Fluid {
    private @Nullable FluidType fluidType;

    /** NeoForge: the fluid's type, made on first use from the registry key. */
    public FluidType getFluidType() {
        if (fluidType == null) {
            ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
            fluidType = new FluidType(FluidType.Properties.create()
                    .descriptionId("block." + id.getNamespace() + "." + id.getPath()));
        }
        return fluidType;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(this));
    }
}
