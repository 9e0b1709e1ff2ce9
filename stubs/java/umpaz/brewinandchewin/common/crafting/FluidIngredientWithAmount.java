// Stand-in for Brewin' and Chewin''s FluidIngredientWithAmount (umpaz.brewinandchewin.common.crafting.FluidIngredientWithAmount): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin.common.crafting;

import com.google.gson.JsonObject;

import umpaz.brewinandchewin.common.utility.AbstractedFluidIngredient;
import umpaz.brewinandchewin.common.utility.FluidUnit;

/** A fluid ingredient with the amount a recipe draws, in a given unit. */
public record FluidIngredientWithAmount(AbstractedFluidIngredient ingredient, long amount, FluidUnit unit) {
    /** Reads {"fluid" or "tag", "amount", "unit"}; the unit defaults to "mb". */
    public static FluidIngredientWithAmount fromJson(JsonObject json) {
        return new FluidIngredientWithAmount(AbstractedFluidIngredient.fromJson(json), json.get("amount").getAsLong(),
                FluidUnit.byName(json.has("unit") ? json.get("unit").getAsString() : "mb"));
    }

    /** The amount in millibuckets. */
    public long loaderAmount() {
        return unit.convertToLoader(amount);
    }
}
