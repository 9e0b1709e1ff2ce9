/*
 * Turns REI's registered displays into catalogue recipes along two paths. In the bulk path, reset
 * snapshots the registry and forEachRecipe converts that snapshot. In the single path, lookup
 * finds one display by its ref through an index keyed by origin and id. Both paths use toRecipeKey
 * for refs and buildRecipe for conversion, so a ref made in the bulk pass names the same display
 * when looked up later, as long as the registry keeps the same order. getFingerprint hashes cheap
 * display identity so callers can notice registry changes without converting anything. reset must
 * run before forEachRecipe yields anything, since the snapshot starts empty.
 */
package com.ralnotia.lunchtimecookbook.integration.viewer.rei;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;
import com.ralnotia.lunchtimecookbook.catalogue.ConversionContext;
import com.ralnotia.lunchtimecookbook.catalogue.Mods;
import com.ralnotia.lunchtimecookbook.catalogue.HashMix;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.Label;
import com.ralnotia.lunchtimecookbook.catalogue.Profiler;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeConsumer;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeMerger;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRef;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeSource;
import com.ralnotia.lunchtimecookbook.catalogue.ResultStack;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;
import com.ralnotia.lunchtimecookbook.catalogue.StackKey;

import dev.architectury.fluid.FluidStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.entry.type.VanillaEntryTypes;
import me.shedaniel.rei.api.common.plugins.PluginManager;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link RecipeSource} backed by REI's own {@link DisplayRegistry} — the full
 * set of displays REI has registered, including ones that have no entry in the
 * Minecraft {@code RecipeManager}.
 *
 * <p>{@link #reset()} snapshots every display together with its category's label
 * and the Minecraft recipe it resolves to, if any; {@link #forEachRecipe} converts
 * that snapshot. Displays with a location use it as their id; the others get a
 * synthetic id from their category and first output, numbered in registry order.
 * {@link #lookup} rebuilds a single {@code CookbookRecipe} from its ref through an index
 * that is rebuilt after each REI reload.
 */
public final class ReiRecipeSource implements RecipeSource {
    @Override
    public String getName() {
        return "rei";
    }

    @Override
    public boolean isAvailable() {
        // Ready only after a completed reload, with no plugin still reloading and at least one
        // display registered; an empty registry counts as not ready.
        return CookbookReiPlugin.isLoaded()
                && !PluginManager.areAnyReloading()
                && DisplayRegistry.getInstance().displaySize() > 0;
    }

    @Override
    public long getChangeStamp() {
        return CookbookReiPlugin.getReloadCount();
    }

    /**
     * Empty until reset runs, so forEachRecipe and getRecipeCount see nothing before the first reset.
     */
    private List<Display> displays = List.of();
    /** REI category id → its configured label, captured in the rebuild's single walk. */
    private Map<CategoryIdentifier<?>, Label> categoryLabels = Map.of();
    /** Resolved MC recipes keyed by their Minecraft ResourceLocation. */
    private Map<ResourceLocation, Recipe<?>> recipesById = Map.of();

    @Override
    public void reset() {
        final List<Display> all = new ArrayList<>();
        final Map<CategoryIdentifier<?>, Label> categories = new HashMap<>();
        final Map<ResourceLocation, Recipe<?>> resolved = new HashMap<>();
        // One walk fills all three maps: each category's label once, every display in registry
        // order, and the MC recipe each display resolves to.
        for (final var entry : DisplayRegistry.getInstance().getAll().entrySet()) {
            categories.put(entry.getKey(), categoryInfo(entry.getKey()));
            for (final var display : entry.getValue()) {
                all.add(display);
                final var holder = findRecipeHolder(display);
                // Displays with no loaded level or no matching recipe add nothing here. Several
                // displays resolving to the same id leave a single entry.
                if (holder != null) resolved.put(holder.id(), holder.value());
            }
        }
        // The fields are replaced only after the whole walk completes, so an exception partway
        // through leaves the earlier snapshot in place.
        this.displays = all;
        this.categoryLabels = categories;
        this.recipesById = resolved;
    }

    @Override
    public int getRecipeCount() {
        return displays.size();
    }

    /**
     * Converts every snapshotted REI display into a {@link CookbookRecipe} and hands it to
     * {@code consumer}; displays that fail to convert are skipped.
     */
    @Override
    public void forEachRecipe(final RecipeConsumer consumer) {
        // Ordinals are counted per key within this pass, so two displays with the same synthetic
        // key get ordinals 0 and 1, the same numbering indexDisplays gives when walking an
        // unchanged registry.
        final Map<String, Integer> indexes = new HashMap<>();
        for (final var display : displays) {
            Profiler.increment("recipes.inspected.rei");
            final CookbookRecipe built;
            try {
                // toRecipeKey also advances the ordinal counter. Displays that get no key are
                // skipped without being counted.
                final var key = toRecipeKey(display, indexes);
                built = key == null ? null
                        : buildRecipe(display, key, categoryLabels.get(display.getCategoryIdentifier()),
                                displayLocation(display).map(recipesById::get).orElse(null));
            } catch (final RuntimeException | LinkageError e) {
                // A display that throws is logged at debug level and skipped; the remaining
                // displays are still converted.
                LunchtimeCookbook.LOGGER.debug("Skipping REI display {}: {}", display.getClass().getName(), e.toString());
                continue;
            }
            if (built != null) consumer.accept(built);
        }
    }

    /**
     * The reload count the index was built for; when it differs from the current count, lookup
     * rebuilds the index.
     */
    private int cacheVersion = -1;
    /** REI displays grouped by their ref key, in registry order; rebuilt after each REI reload. */
    @Nullable
    private Map<String, List<Display>> displayIndex;
    /**
     * Category labels read during lookups. They are cleared together with the index, so labels
     * from before a reload are not reused.
     */
    private final Map<CategoryIdentifier<?>, Label> categoryCache = new HashMap<>();

    @Override
    @Nullable
    public CookbookRecipe lookup(final RecipeRef ref) {
        // Refs from any other origin give null.
        if (ref.source() != RecipeRef.RecipeSource.REI && ref.source() != RecipeRef.RecipeSource.REI_SYNTHETIC) return null;
        if (displayIndex == null || cacheVersion != CookbookReiPlugin.getReloadCount()) {
            displayIndex = indexDisplays();
            cacheVersion = CookbookReiPlugin.getReloadCount();
            categoryCache.clear();
        }
        // The ordinal picks which of the displays sharing that key is meant: ordinal 1 takes the
        // second display grouped under the key, and an ordinal past the end of the list gives
        // null.
        final var slice = displayIndex.get(keyOf(ref.source(), ref.id()));
        final Display display = slice != null && ref.ordinal() < slice.size() ? slice.get(ref.ordinal()) : null;
        Profiler.increment("rei.lookups");
        if (display == null) return null;
        final var category = categoryCache.computeIfAbsent(display.getCategoryIdentifier(), ReiRecipeSource::categoryInfo);
        // Unlike forEachRecipe, lookup asks the current level's recipe manager directly instead of
        // using the snapshot map.
        final var holder = findRecipeHolder(display);
        // The incoming ref is reused unchanged, so the rebuilt recipe carries the same ref and,
        // for synthetic refs, the same numbered id.
        return buildRecipe(display, ref, category, holder == null ? null : holder.value());
    }

    /**
     * Walks the whole registry once, grouping every display that gets a ref from
     * {@link #toRecipeKey} under that ref's key, in registry order.
     */
    private static Map<String, List<Display>> indexDisplays() {
        final var sample = Profiler.start();
        // A fresh counter map gives ordinals from 0 in registry order, the same numbering
        // forEachRecipe produces.
        final var registryIndexes = new HashMap<String, Integer>();
        final var out = new HashMap<String, List<Display>>();
        for (final var displays : DisplayRegistry.getInstance().getAll().values()) {
            for (final var display : displays) {
                final var ref = toRecipeKey(display, registryIndexes);
                // Each key's list keeps registry order, so a display's position in its list equals
                // its ref ordinal.
                if (ref != null) out.computeIfAbsent(keyOf(ref.source(), ref.id()), k -> new ArrayList<>(1)).add(display);
            }
        }
        Profiler.endStage("rei.scan displays (once per REI reload)", sample);
        return out;
    }

    @Override
    public long getFingerprint() {
        // One mixed hash is added per display, so the sum does not depend on iteration order. The
        // display count is folded in at the end.
        long sum = 0;
        int count = 0;
        for (final var displays : DisplayRegistry.getInstance().getAll().values()) {
            for (final var display : displays) {
                // Identity from the cheap pieces only (CookbookRecipes are never built here).
                final var id = displayLocation(display).orElse(null);
                // Displays without a location use a fixed constant in place of the id hash. The id
                // hash is scaled by 1,000,003 before the category hash is added, so the two hashes
                // are not simply summed.
                sum += HashMix.mix((id == null ? 2654435769L : id.hashCode()) * 1_000_003L
                        + display.getCategoryIdentifier().getIdentifier().hashCode());
                count++;
            }
        }
        return HashMix.mix(sum + count);
    }

    /**
     * Derives the ref for a display without building its recipe: its location when
     * REI gives one, otherwise a synthetic id from its category and first output.
     * The ordinal counts the earlier displays with the same key in {@code registryIndexes}.
     *
     * @return the display's ref, or {@code null} when it has no location and no convertible output.
     */
    @Nullable
    private static RecipeRef toRecipeKey(final Display display, final Map<String, Integer> registryIndexes) {
        final var id = displayLocation(display);
        final RecipeRef.RecipeSource source;
        final String refId;
        if (id.isPresent()) {
            source = RecipeRef.RecipeSource.REI;
            refId = id.get().toString();
        } else {
            final var firstOutput = firstOutput(display);
            // A display with no location and no convertible output gets no ref, and both
            // forEachRecipe and indexDisplays skip it.
            if (firstOutput == null) return null;
            final var category = display.getCategoryIdentifier().getIdentifier();
            source = RecipeRef.RecipeSource.REI_SYNTHETIC;
            // The synthetic id is "rei/" followed by the sanitized category namespace, category
            // path and first output key. Displays with the same category and first output
            // therefore share a key and are told apart only by their ordinal.
            refId = "rei/" + RecipeMerger.sanitizePath(category.getNamespace() + "/" + category.getPath()
                    + "/" + firstOutput.key().id());
        }
        // merge returns the new count, so subtracting 1 gives 0 for the first display with this
        // key, 1 for the second, and so on.
        final int ordinal = registryIndexes.merge(keyOf(source, refId), 1, Integer::sum) - 1;
        return new RecipeRef(source, refId, ordinal);
    }

    private static String keyOf(final RecipeRef.RecipeSource source, final String id) {
        // The origin's ordinal prefixes the key, so a location id and a synthetic id with the same
        // text stay in separate groups.
        return source.ordinal() + "|" + id;
    }

    @Nullable
    private static CookbookRecipe buildRecipe(
            final Display display,
            final RecipeRef ref,
            @Nullable final Label category,
            @Nullable final Recipe<?> recipe) {
        // A display with no output entries is dropped before any id work.
        if (display.getOutputEntries().isEmpty()) return null;

        // Prefer the resolved MC recipe's type; otherwise fall back to the REI category id.
        var recipeType = display.getCategoryIdentifier().getIdentifier();
        if (recipe != null) {
            final var resolved = ConversionContext.resolveKey(recipe);
            // A resolved key in the "unknown" namespace is treated as unresolved, and the category
            // id is kept.
            if (!"unknown".equals(resolved.getNamespace())) recipeType = resolved;
        }

        // Synthetic refs get an id under the synthetic namespace, numbered from 1.
        final var recipeId = ref.source() == RecipeRef.RecipeSource.REI
                ? ResourceLocation.parse(ref.id())
                : ResourceLocation.fromNamespaceAndPath(RecipeMerger.SYNTHETIC_NAMESPACE,
                ref.id() + "/" + (ref.ordinal() + 1));

        // A display with no backing MC recipe is marked virtual.
        final var builder = CookbookRecipe.builder(recipeId, recipeType, IntegrationSource.REI)
                .withOriginal(display)
                .withVirtual(recipe == null)
                .withRef(ref);
        // Without a label the recipe gets neither a label nor a title; a label whose name is null
        // gives no title.
        if (category != null) {
            builder.station(category);
            if (category.name() != null) builder.withTitle(category.name());
        }

        for (final EntryIngredient slot : display.getInputEntries()) {
            final var input = toIngredient(slot);
            if (input != null) builder.input(input);
        }
        for (final EntryIngredient slot : display.getOutputEntries()) {
            // Only the first entry of each output slot becomes an output; the slot's other
            // alternatives are ignored.
            final ResultStack output = slot.isEmpty() ? null : toStack(slot.get(0));
            if (output != null) builder.output(output);
        }

        return builder.isValid() ? builder.build() : null;
    }

    /**
     * Reads a category's configuration into a {@link Label}: its workstations (each
     * once, with amount 1) and its title.
     */
    private static Label categoryInfo(final CategoryIdentifier<?> categoryId) {
        final var workstations = new ArrayList<ResultStack>();
        String name = null;
        try {
            final var config = CategoryRegistry.getInstance().get(categoryId);
            for (final EntryIngredient workstation : config.getWorkstations()) {
                for (final EntryStack<?> entry : workstation) {
                    final var stack = toStack(entry);
                    // Workstations are deduplicated by stack key, keeping the first one seen, so
                    // two entries for the same item appear once.
                    if (stack != null && workstations.stream().noneMatch(k -> k.key().equals(stack.key()))) {
                        workstations.add(stack.withAmount(1L));
                    }
                }
            }
            name = config.getCategory().getTitle().getString();
        } catch (final RuntimeException ignored) {
            // A category whose config cannot be read keeps what was gathered so far, without a title.
        }
        return new Label(workstations, name);
    }

    /**
     * Converts a REI slot into one amount-bearing {@link RecipeIngredient}. Kind and amount
     * come from the slot's first entry (fluid or item; any other type gives
     * {@code null}); the alternatives are converted only when the ingredient asks for them.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Nullable
    private static RecipeIngredient toIngredient(final EntryIngredient ingredient) {
        if (ingredient.isEmpty()) return null;
        final var first = ingredient.get(0);
        // Any type other than fluid is classed as item at first; the next branch then rejects
        // types that are not items either.
        final var kind = first.getType() == VanillaEntryTypes.FLUID
                ? StackKey.StackKind.FLUID : StackKey.StackKind.ITEM;
        final long amount;
        if (kind == StackKey.StackKind.FLUID) {
            amount = Mods.asLong(((FluidStack) first.castValue()).getAmount());
        } else if (first.getType() == VanillaEntryTypes.ITEM) {
            amount = ((ItemStack) first.castValue()).getCount();
        } else {
            return null;
        }
        // The member list is built inside a supplier, so alternatives are converted only when
        // RecipeIngredient calls it, and again on every call. The amount from the first entry stays
        // fixed even if that entry fails to convert.
        return new RecipeIngredient(() -> {
            final var members = new ArrayList<ResultStack>(ingredient.size());
            for (final EntryStack<?> entry : ingredient) {
                final var member = toStack(entry);
                if (member != null) members.add(member);
            }
            return members;
        }, amount, RecipeIngredient.IngredientRole.INPUT, kind, null, 1.0F);
    }

    /** Converts a REI item or fluid stack to a {@link ResultStack}, or {@code null}. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Nullable
    private static ResultStack toStack(final EntryStack<?> stack) {
        // Empty stacks, and any entry type other than item or fluid, give null.
        if (stack.isEmpty()) return null;
        if (stack.getType() == VanillaEntryTypes.ITEM) {
            return StackConversions.toItemAmount((ItemStack) stack.castValue());
        }
        if (stack.getType() == VanillaEntryTypes.FLUID) {
            final var fluid = (FluidStack) stack.castValue();
            return StackConversions.fluidAmount(
                    fluid.getFluid(), Mods.asLong(fluid.getAmount()), fluid.getPatch());
        }
        return null;
    }

    /** The first resolvable output anywhere in {@code display} (for synthetic ids). */
    @Nullable
    private static ResultStack firstOutput(final Display display) {
        // Slots are scanned in order, trying only each slot's first entry, so a later slot
        // supplies the output when earlier ones are empty or cannot be converted.
        for (final EntryIngredient slot : display.getOutputEntries()) {
            if (slot.isEmpty()) continue;
            final var item = toStack(slot.get(0));
            if (item != null) return item;
        }
        return null;
    }

    /** A display's location, or empty when the display throws while computing it. */
    private static java.util.Optional<ResourceLocation> displayLocation(final Display display) {
        try {
            // If a display throws here, it is treated as having no location, so one bad display
            // does not break the walks that call this.
            return display.getDisplayLocation();
        } catch (final RuntimeException e) {
            return java.util.Optional.empty();
        }
    }

    /** The MC {@link RecipeHolder} backing {@code display}, when it resolves to one. */
    @Nullable
    private static RecipeHolder<?> findRecipeHolder(final Display display) {
        // Without a loaded level there is no recipe manager to ask, so nothing resolves; a reset
        // run before a world is joined records no MC recipes.
        final var world = Minecraft.getInstance().level;
        if (world == null) return null;
        return displayLocation(display)
                .flatMap(id -> world.getRecipeManager().byKey(id)).orElse(null);
    }
}
