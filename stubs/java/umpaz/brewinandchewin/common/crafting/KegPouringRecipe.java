// Stand-in for Brewin' and Chewin''s KegPouringRecipe (umpaz.brewinandchewin.common.crafting.KegPouringRecipe): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin.common.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import umpaz.brewinandchewin.BrewinAndChewin;
import umpaz.brewinandchewin.common.utility.AbstractedFluidStack;

/** Fluid drawn from the keg, into a container when one is needed, as an item. */
public class KegPouringRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final AbstractedFluidStack fluid;
    private final ItemStack container;
    private final ItemStack output;

    /** Reads "fluid" ({"fluid", "amount", "unit"}), optional "container" and "output" (item stacks). */
    public KegPouringRecipe(JsonObject json) {
        this.json = json;
        this.fluid = AbstractedFluidStack.fromJson(json.getAsJsonObject("fluid"));
        this.container = json.has("container") ? RecipeSerializer.itemStackFromJson(json.getAsJsonObject("container")) : ItemStack.EMPTY;
        this.output = RecipeSerializer.itemStackFromJson(json.getAsJsonObject("output"));
    }

    /** The datapack JSON this recipe was read from. */
    public JsonObject json() {
        return json;
    }

    public AbstractedFluidStack getRawFluid() {
        return fluid;
    }

    /** The fluid drawn, in millibuckets. */
    public long getLoaderAmount() {
        return fluid.unit().convertToLoader(fluid.amount());
    }

    public ItemStack getContainer() {
        return container;
    }

    public ItemStack getOutput() {
        return output;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return output;
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(BrewinAndChewin.KEG.get());
    }

    @Override
    public RecipeType<?> getType() {
        return BrewinAndChewin.POURING.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BrewinAndChewin.POURING_SERIALIZER.get();
    }
}
