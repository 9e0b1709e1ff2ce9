/*
 * Resolves an index entry's stored recipe references into one recipe. select asks the caller's
 * RecipeFinder about each reference and collects what it converts. It merges those results through
 * RecipeMerger and picks the merged recipe whose id matches the entry's location, or else the
 * first one. The RecipeAcceptor may then veto the pick, and the Selection reports the counts and
 * flags gathered along the way.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Turns the stored references of an index entry back into a {@link CookbookRecipe}, using the
 * {@link RecipeFinder} handed in by the caller.
 */
public final class RecipeResolver {

    private RecipeResolver() {
    }

    public interface RecipeFinder {
        /** Whether the reference can be resolved right now. */
        boolean accepts(RecipeRef ref);

        /** Re-resolves one reference, or {@code null} if it no longer converts into anything. */
        @Nullable
        CookbookRecipe recipeFor(RecipeRef ref);
    }

    /**
     * The outcome of resolving an entry. {@link #waiting} is true when the finder did not accept
     * at least one reference.
     *
     * <p>{@link #missing} counts references that were resolved but converted into nothing.</p>
     *
     * <p>{@link #idChanged} means no merged recipe carried the entry's stored id, so the first
     * merged recipe was taken instead.</p>
     *
     * <p>{@link #converted} counts references that were actually re-resolved.</p>
     */
    public record Selection(@Nullable CookbookRecipe recipe, boolean waiting, int missing, boolean idChanged, int converted) {
    }

    /**
     * The entry's stored references are re-resolved through {@code finder}, and {@link RecipeMerger}
     * merges the results.
     *
     * <p>The merged recipe whose id matches the entry's stored id is used, otherwise the first
     * merged recipe. If {@code acceptor} rejects the chosen recipe, no recipe is selected.</p>
     */
    public static Selection select(RecipeStore index, int entryIndex, RecipeFinder finder, RecipeAcceptor acceptor) {
        List<RecipeRef> refs = index.refsOf(entryIndex);
        List<CookbookRecipe> found = new ArrayList<>(refs.size());
        boolean waiting = false;
        int missing = 0;
        int converted = 0;
        for (RecipeRef ref : refs) {
            // A reference the finder does not accept is skipped without calling recipeFor, and it
            // counts toward neither converted nor missing.
            if (!finder.accepts(ref)) {
                waiting = true;
                continue;
            }
            CookbookRecipe recipe = finder.recipeFor(ref);
            // Counted before the null check, so converted equals the number of accepted
            // references, missing ones included.
            converted++;
            if (recipe == null) {
                missing++;
                continue;
            }
            found.add(recipe);
        }

        CookbookRecipe chosen = null;
        boolean idChanged = false;
        // With nothing found, chosen stays null and idChanged stays false, even when some
        // references were waiting or missing.
        if (!found.isEmpty()) {
            RecipeMerger merger = new RecipeMerger();
            for (CookbookRecipe recipe : found) {
                merger.add(recipe);
            }
            List<CookbookRecipe> merged = merger.all();

            // Prefer the recipe carrying the id the entry was stored under.
            for (CookbookRecipe recipe : merged) {
                if (recipe.id().equals(index.location(entryIndex))) {
                    chosen = recipe;
                    break;
                }
            }
            // The isEmpty check guards get(0) in case merging returns no recipes.
            if (chosen == null && !merged.isEmpty()) {
                idChanged = true;
                chosen = merged.get(0);
            }
            // A rejection clears only the recipe; idChanged and the counts are still reported in
            // the Selection.
            if (chosen != null && !acceptor.accepts(chosen)) {
                chosen = null;
            }
        }
        return new Selection(chosen, waiting, missing, idChanged, converted);
    }
}
