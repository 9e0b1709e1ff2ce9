// Stand-in for Create's ProcessingRecipeParams (com.simibubi.create.content.processing.recipe.ProcessingRecipeParams): a plain replacement written from the mod's call sites.
package com.simibubi.create.content.processing.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.simibubi.create.Create;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/** What every processing recipe has: item and fluid inputs, chance and fluid outputs, duration, heat. */
public record ProcessingRecipeParams(NonNullList<Ingredient> ingredients, NonNullList<SizedFluidIngredient> fluidIngredients,
        List<ProcessingOutput> results, NonNullList<FluidStack> fluidResults, int processingDuration, HeatCondition requiredHeat,
        boolean keepHeldItem, JsonObject json) {
    /**
     * Reads "ingredients" (items, or fluids as {"fluid" or "fluid_tag", "amount"}), "results" (items as {"id", "count",
     * "chance"}, or fluids as {"fluid", "amount"}), "processing_time" (0), "heat_requirement" ("none", "heated" or
     * "superheated") and "keep_held_item" (false).
     */
    public static ProcessingRecipeParams fromJson(JsonObject json) {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        NonNullList<SizedFluidIngredient> fluidIngredients = NonNullList.create();
        for (JsonElement element : json.getAsJsonArray("ingredients")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("fluid")) {
                fluidIngredients.add(SizedFluidIngredient.of(RecipeSerializer.fluidFromJson(entry.get("fluid").getAsString()), entry.get("amount").getAsInt()));
            } else if (entry.has("fluid_tag")) {
                fluidIngredients.add(SizedFluidIngredient.of(TagKey.create(Registries.FLUID, ResourceLocation.parse(entry.get("fluid_tag").getAsString())),
                        entry.get("amount").getAsInt()));
            } else {
                ingredients.add(Ingredient.fromJson(entry));
            }
        }
        List<ProcessingOutput> results = new ArrayList<>();
        NonNullList<FluidStack> fluidResults = NonNullList.create();
        for (JsonElement element : json.getAsJsonArray("results")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("fluid")) {
                fluidResults.add(new FluidStack(RecipeSerializer.fluidFromJson(entry.get("fluid").getAsString()), entry.get("amount").getAsInt()));
            } else {
                results.add(ProcessingOutput.fromJson(entry));
            }
        }
        return new ProcessingRecipeParams(ingredients, fluidIngredients, results, fluidResults,
                json.has("processing_time") ? json.get("processing_time").getAsInt() : 0,
                json.has("heat_requirement") ? HeatCondition.valueOf(json.get("heat_requirement").getAsString().toUpperCase(Locale.ROOT)) : HeatCondition.NONE,
                json.has("keep_held_item") && json.get("keep_held_item").getAsBoolean(), json);
    }
}
