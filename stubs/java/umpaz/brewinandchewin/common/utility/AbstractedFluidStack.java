// Stand-in for Brewin' and Chewin''s AbstractedFluidStack (umpaz.brewinandchewin.common.utility.AbstractedFluidStack): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin.common.utility;

import net.minecraft.world.item.crafting.RecipeSerializer;
import com.google.gson.JsonObject;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;


/** An amount of a fluid in a given unit, with its data components. */
public record AbstractedFluidStack(Fluid fluid, long amount, FluidUnit unit, DataComponentPatch componentPatch) {
    /** Reads {"fluid", "amount", "unit"}; the unit defaults to "mb". */
    public static AbstractedFluidStack fromJson(JsonObject json) {
        return new AbstractedFluidStack(RecipeSerializer.fluidFromJson(json.get("fluid").getAsString()), json.get("amount").getAsLong(),
                FluidUnit.byName(json.has("unit") ? json.get("unit").getAsString() : "mb"), DataComponentPatch.EMPTY);
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }
}
