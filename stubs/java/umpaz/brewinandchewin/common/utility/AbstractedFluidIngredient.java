// Stand-in for Brewin' and Chewin''s AbstractedFluidIngredient (umpaz.brewinandchewin.common.utility.AbstractedFluidIngredient): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin.common.utility;

import net.minecraft.world.item.crafting.RecipeSerializer;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;


/** Accepts one fluid, or every fluid in a fluid tag. */
public final class AbstractedFluidIngredient {
    private final @Nullable Fluid fluid;
    private final @Nullable TagKey<Fluid> tag;

    private AbstractedFluidIngredient(@Nullable Fluid fluid, @Nullable TagKey<Fluid> tag) {
        this.fluid = fluid;
        this.tag = tag;
    }

    /** Reads {"fluid": id} or {"tag": id}. */
    public static AbstractedFluidIngredient fromJson(JsonObject json) {
        return json.has("tag")
                ? new AbstractedFluidIngredient(null, TagKey.create(Registries.FLUID, ResourceLocation.parse(json.get("tag").getAsString())))
                : new AbstractedFluidIngredient(RecipeSerializer.fluidFromJson(json.get("fluid").getAsString()), null);
    }

    /** One bucket of each accepted fluid; a tag is read afresh each time. */
    public List<AbstractedFluidStack> displayStacks() {
        List<AbstractedFluidStack> stacks = new ArrayList<>();
        if (fluid != null) {
            stacks.add(new AbstractedFluidStack(fluid, 1, FluidUnit.BUCKET, DataComponentPatch.EMPTY));
        } else {
            for (Holder<Fluid> holder : BuiltInRegistries.FLUID.getTagOrEmpty(tag)) {
                stacks.add(new AbstractedFluidStack(holder.value(), 1, FluidUnit.BUCKET, DataComponentPatch.EMPTY));
            }
        }
        return stacks;
    }
}
