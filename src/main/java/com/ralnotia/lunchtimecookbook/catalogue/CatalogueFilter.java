/*
 * Holds an immutable catalogue query: category, search text, optional mod and process, and sort
 * order. Each with method builds a new filter through the canonical constructor. So null category,
 * text or sort always become ALL, empty text and NAME_ASC, while a null mod or process stays null.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import org.jetbrains.annotations.Nullable;

public record CatalogueFilter(
        RecipeCategory category,
        String text,
        @Nullable String modId,
        @Nullable CulinaryProcess process,
        RecipeSort sort) {

    public CatalogueFilter(RecipeCategory category, String text,
                           @Nullable String modId,
                           @Nullable CulinaryProcess process,
                           RecipeSort sort) {
        // Replacing null here means withText(null) gives a filter with empty text, not a null one.
        this.category = category == null ? RecipeCategory.ALL : category;
        this.text = text == null ? "" : text;
        this.modId = modId;
        this.process = process;
        this.sort = sort == null ? RecipeSort.NAME_ASC : sort;
    }

    /**
     * Starts with empty text, no mod, no process and ascending name sort.
     */
    public static CatalogueFilter of(RecipeCategory category) {
        return new CatalogueFilter(category, "", null, null, RecipeSort.NAME_ASC);
    }

    public CatalogueFilter withText(String newText) {
        return new CatalogueFilter(category, newText, modId, process, sort);
    }

    public CatalogueFilter withCategory(RecipeCategory newCategory) {
        return new CatalogueFilter(newCategory, text, modId, process, sort);
    }

    public CatalogueFilter withMod(@Nullable String newModId) {
        return new CatalogueFilter(category, text, newModId, process, sort);
    }

    public CatalogueFilter withProcess(@Nullable CulinaryProcess newProcess) {
        return new CatalogueFilter(category, text, modId, newProcess, sort);
    }

    public CatalogueFilter withSort(RecipeSort newSort) {
        return new CatalogueFilter(category, text, modId, process, newSort);
    }
}
