/*
 * Answers requests for indexed recipes by number, keeping up to 768 answers in an LRU cache where
 * a stored empty Optional records a known miss. On a cache miss, RecipeResolver.select runs with a
 * finder that sends native references to the native source and the rest to the dynamic source.
 * Results marked waiting are returned but not stored, so a later call retries them. The first
 * missing recipe triggers onMissing once, and reset clears the cache and re-arms that callback.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves indexed recipes from the native or the dynamic source and holds a bounded LRU of resolved recipes.
 */
final class RecipeCache implements RecipeProvider {
	static final int cacheCapacity = 768;

	final NativeRecipeSource nativeSource;
	@Nullable
	final RecipeSource dynamicSource;
	private final RecipeAcceptor acceptor;
	// Called once (until reset) when recipes cannot be resolved from the current live game
	private final Runnable onMissing;

	// Resolved recipes by index, misses included
	private final LruCache<Integer, Optional<CookbookRecipe>> cache = new LruCache<>(cacheCapacity);

	// to avoid spam
	private boolean missingReported;

	RecipeCache(NativeRecipeSource nativeSource, @Nullable RecipeSource dynamicSource, RecipeAcceptor acceptor, Runnable onMissing) {
		this.nativeSource = nativeSource;
		this.dynamicSource = dynamicSource;
		this.acceptor = acceptor;
		this.onMissing = onMissing;
	}

	@Override
	@Nullable
	public CookbookRecipe resolve(RecipeStore index, int recipe) {
		// A null here means nothing stored; an empty Optional is a stored miss and returns null
		// without resolving again.
		Optional<CookbookRecipe> cached = cache.get(recipe);
		if (Profiler.isEnabled())
			Profiler.increment(cached != null ? "cache.recipe.hit" : "cache.recipe.miss");
		if (cached != null)
			return cached.orElse(null);

		ResolveResult result = resolveUncached(index, recipe);
		// A result that is still waiting is incomplete, so it is not cached.
		if (!result.waiting())
			cache.put(recipe, Optional.ofNullable(result.recipe()));
		return result.recipe();
	}

	/**
	 * @param recipe the resolved recipe, or null
	 * @param waiting true if the result is incomplete and must not be cached
	 */
	record ResolveResult(@Nullable CookbookRecipe recipe, boolean waiting) {
	}

	private ResolveResult resolveUncached(RecipeStore index, int recipe) {
		Profiler.Sample sample = Profiler.start();
		try {
			RecipeResolver.Selection selection = RecipeResolver.select(index, recipe, finder, acceptor);
			Profiler.add("recipes.converted.on_demand", selection.converted());

			if (selection.idChanged())
				Profiler.increment("recipes.resolve.id_changed");
			if (selection.missing() > 0) {
				Profiler.add("recipes.resolve.missing", selection.missing());
				if (!missingReported) {
					missingReported = true;
					onMissing.run();
				}
			}
			return new ResolveResult(selection.recipe(), selection.waiting());
		} finally {
			// Stopping in finally closes the timing sample even when selection throws.
			Profiler.endStage("recipe.rebuild from live data", sample);
		}
	}

	// Source lookups are routed by the indexed kind.
	private final RecipeResolver.RecipeFinder finder = new RecipeResolver.RecipeFinder() {
		@Override
		public boolean accepts(RecipeRef ref) {
			// Native references are always accepted; others only when a dynamic source exists and
			// reports itself exhausted.
			return ref.source() == RecipeRef.RecipeSource.NATIVE || dynamicSource != null && dynamicSource.isAvailable();
		}

		@Override
		public CookbookRecipe recipeFor(RecipeRef ref) {
			return ref.source() == RecipeRef.RecipeSource.NATIVE ? nativeSource.lookup(ref) : dynamicSource.lookup(ref);
		}
	};

	@Override
	public int size() {
		return cache.size();
	}

	@Override
	public void reset() {
		// Re-arming the flag lets a missing recipe after reset trigger onMissing again.
		cache.clear();
		missingReported = false;
	}
}
