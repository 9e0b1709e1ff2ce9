/*
 * Receives each recipe pushed by a source's forEachRecipe.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/**
 * Receives recipes as a {@link RecipeSource} produces them.
 */
@FunctionalInterface
public interface RecipeConsumer {
    void accept(CookbookRecipe recipe);
}
