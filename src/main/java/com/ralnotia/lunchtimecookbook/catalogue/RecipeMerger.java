/*
 * Merges recipes arriving from several sources into one catalogue. Each recipe is indexed by id in
 * byId and grouped by main output in byKey. add finds an existing match by exact id first, then
 * by structure within the same output bucket. A structural match only counts when one side is
 * inferred or synthetic. Priority and score decide which recipe survives, and the loser's data is
 * merged into the winner. Counters record how many recipes were merged or skipped.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Merges recipes from several {@link RecipeSource}s. Numbers recipes in arrival order and deduplicates
 * them: inferred or synthetic recipes fill gaps without replacing explicitly authored ones.
 */
public final class RecipeMerger {
    public static final String SYNTHETIC_NAMESPACE = "lunchtimecookbook_synthetic";
    /**
     * Characters allowed (after lower-casing) in synthetic recipe id paths.
     */
    private static final Pattern INVALID_CHARS = Pattern.compile("[^a-z0-9/._-]");

    /**
     * Slugifies a raw name into a valid resource-location path ({@code a-z0-9._-/}), mapping any other
     * character to {@code _}.
     */
    public static String sanitizePath(String path) {
        // For example, "Apple Pie!" becomes "apple_pie_", because the space and the '!' are both
        // outside the allowed set.
        return INVALID_CHARS.matcher(path.toLowerCase(Locale.ROOT)).replaceAll("_");
    }

    // Recipe-identity keys. A recipe's own id stays exact, and same-output duplicates only collapse when
    // one of them is inferred or synthetic and their resolved structure matches.
    private final Map<ResourceLocation, CookbookRecipe> byId = new LinkedHashMap<>();
    /**
     * Buckets keyed by the main output's StackKey string. Recipes without a main output all share
     * the "" bucket.
     */
    private final Map<String, List<CookbookRecipe>> byKey = new HashMap<>();
    private int merged;
    private int skipped;
    /**
     * Arrival number given to each valid recipe, including ones that are later merged away.
     */
    private int order;

    public static boolean isSynthetic(ResourceLocation id) {
        return SYNTHETIC_NAMESPACE.equals(id.getNamespace());
    }

    private static boolean isPriority(CookbookRecipe r) {
        return r.isInferred() || isSynthetic(r.id());
    }

    private static String mainKey(CookbookRecipe r) {
        ResultStack main = r.result();
        return main == null ? "" : main.key().toString();
    }

    // Collision hashes cached per recipe instance, compared before the full structural check.
    private final Map<CookbookRecipe, Long> hashCache = new IdentityHashMap<>();

    /**
     * Cached collision hashes reject most pairs before the costlier structurallyEquals call.
     */
    private boolean sameRecipe(CookbookRecipe a, CookbookRecipe b) {
        return hashCache.computeIfAbsent(a, CookbookRecipe::collisionHash).longValue()
                == hashCache.computeIfAbsent(b, CookbookRecipe::collisionHash).longValue()
                && a.structurallyEquals(b);
    }

    /**
     * Adds one recipe: skips it (returning {@code null}) when it is invalid, stores it when new, or merges
     * it with a matching recipe already present and returns the one kept.
     */
    public CookbookRecipe add(@Nullable CookbookRecipe incoming) {
        if (incoming == null) return null;
        if (!incoming.isValid()) {
            skipped++;
            return null;
        }
        // Invalid recipes return earlier, so they never use up an order number.
        incoming.setOrder(order++);
        // Explicitly-authored recipes win over inferred or synthetic ones even when those arrived first.
        boolean incomingPriority = isPriority(incoming);
        CookbookRecipe existing = byId.get(incoming.id());
        if (existing == null) {
            List<CookbookRecipe> bucket = byKey.get(mainKey(incoming));
            if (bucket != null) {
                for (CookbookRecipe candidate : bucket) {
                    // Two authored recipes with the same structure but different ids are both
                    // kept. Deduplication needs at least one side to be inferred or synthetic.
                    if ((incomingPriority || isPriority(candidate)) && sameRecipe(candidate, incoming)) {
                        existing = candidate;
                        break;
                    }
                }
            }
        }
        if (existing == null) {
            byId.put(incoming.id(), incoming);
            byKey.computeIfAbsent(mainKey(incoming), key -> new ArrayList<>(2)).add(incoming);
            return incoming;
        }
        boolean existingPriority = isPriority(existing);
        // An authored incoming recipe replaces an inferred existing one. Within the same priority,
        // the strictly higher score wins, and a tie keeps the recipe that arrived first.
        boolean replaceExisting = (existingPriority && !incomingPriority)
                || (incomingPriority == existingPriority && incoming.getScore() > existing.getScore());
        merged++;
        if (replaceExisting) {
            incoming.mergeFrom(existing);
            replace(existing, incoming);
            return incoming;
        }
        existing.mergeFrom(incoming);
        // The kept recipe may have changed in mergeFrom, so its cached hash is dropped and will be
        // recomputed at the next comparison.
        hashCache.remove(existing);
        return existing;
    }

    /**
     * Moves the index entries from previous to current. The two may have different main keys, so
     * each bucket is updated separately.
     */
    private void replace(CookbookRecipe previous, CookbookRecipe current) {
        byId.remove(previous.id());
        byId.put(current.id(), current);
        List<CookbookRecipe> previousBucket = byKey.get(mainKey(previous));
        if (previousBucket != null) previousBucket.remove(previous);
        byKey.computeIfAbsent(mainKey(current), key -> new ArrayList<>(2)).add(current);
        hashCache.remove(previous);
        hashCache.remove(current);
    }

    public List<CookbookRecipe> all() {
        // Returns a copy in byId order. A replacing recipe is re-inserted and so moves to the end.
        return new ArrayList<>(byId.values());
    }

    public int mergedCount() {
        return merged;
    }

    public int skippedCount() {
        return skipped;
    }
}
