/*
 * Decides whether a recipe enters the catalogue, and sets up the category and label of each
 * accepted recipe as a side effect. Recipes are rejected only when excluded by id, excluded by
 * type, or given a type rule with the NEVER policy.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public final class RecipeAcceptor {
    private final ItemRules rules;
    private final CatalogueBuilder.Options options;
    private final Predicate<ResourceLocation> workstationExists;

    public RecipeAcceptor(ItemRules rules, CatalogueBuilder.Options options,
                          Predicate<ResourceLocation> workstationExists) {
        this.rules = rules;
        this.options = options;
        this.workstationExists = workstationExists;
    }

    public boolean accepts(CookbookRecipe recipe) {
        if (options.excludedRecipeIds().contains(recipe.id())
                || options.excludedRecipeTypes().contains(recipe.type())) return false;
        ItemRules.RecipeTypeRule type = rules.recipeTypeOf(recipe.type());
        if (type != null) {
            if (type.culinary() == ItemRules.CulinaryPolicy.NEVER) return false;
            // Every recipe with a type rule gets that rule's process as its category, whatever its
            // current one is.
            recipe.setCategory(type.process());
            // True only when NATIVE is the recipe's sole source.
            boolean nativeOnly = recipe.sources().equals(EnumSet.of(IntegrationSource.NATIVE));
            // The workstation icon replaces the label when the workstation exists and the label
            // has no icons or the recipe is native only. The current label name is kept, with the
            // type's name used only when it is null.
            if (type.workstation() != null && workstationExists.test(type.workstation())
                    && (recipe.station().icons().isEmpty() || nativeOnly)) {
                recipe.setLabel(new Label(
                        List.of(ResultStack.of(StackKey.item(type.workstation()), 1L)),
                        recipe.station().name() != null ? recipe.station().name() : type.name()));
            }
        }
        // Runs last, so a configured name wins over the workstation label while its icons stay.
        String overrideName = options.workstationNames().get(recipe.type());
        if (overrideName != null) {
            recipe.setLabel(new Label(recipe.station().icons(), overrideName));
        }
        return true;
    }
}
