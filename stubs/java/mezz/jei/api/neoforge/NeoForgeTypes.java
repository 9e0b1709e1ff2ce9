// Stand-in for JEI's NeoForgeTypes (mezz.jei.api.neoforge.NeoForgeTypes): a plain replacement written from the mod's call sites.
package mezz.jei.api.neoforge;

import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/** The ingredient type of NeoForge fluid stacks. */
public final class NeoForgeTypes {
    public static final IIngredientTypeWithSubtypes<Fluid, FluidStack> FLUID_STACK = new IIngredientTypeWithSubtypes<>() {
    };

    private NeoForgeTypes() {
    }
}
