/*
 * The one recipe model every source converts into: id, type key, source, category, station label,
 * INPUT ingredients, TOOL and CONTAINER catalysts, results, grid, time, experience, notes, title
 * and the refs it can be re-resolved from. RecipeBuilder collects these and build() copies the
 * lists into immutable ones. Equality is identity on purpose (identity maps and sets hold these).
 * Category, label and the gap-filling mergeFrom stay usable after freeze(), because the viewer
 * stage merges into and re-sorts recipes an earlier build already froze; mergeFrom replaces its
 * lists with fresh copies instead of changing them in place.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A recipe from any source, as the catalogue merges, indexes and draws it.
 */
public final class CookbookRecipe {

    /** One source record this recipe can be resolved from again. */
    public record RecipeSlot(RecipeRef ref) {
    }

    private final ResourceLocation id;
    private final ResourceLocation type;
    private final IntegrationSource source;
    private final EnumSet<IntegrationSource> sources;
    private CulinaryProcess category;
    private Label label;
    /** INPUT slots in grid order; empty cells stay when a grid is set. */
    private final List<RecipeIngredient> ingredients;
    /** TOOL and CONTAINER slots only. */
    private final List<RecipeIngredient> catalysts;
    /** Main result first. */
    private final List<ResultStack> results;
    /** Both 0 for a shapeless recipe. */
    private final int gridWidth;
    private final int gridHeight;
    private int time;
    private float experience;
    private List<Translation> notes;
    @Nullable
    private String title;
    /** Virtual: no game recipe backs it, so it fills gaps but never replaces an authored one. */
    private boolean inferred;
    @Nullable
    private Object original;
    private List<RecipeSlot> slots;
    /** Arrival number from RecipeMerger. */
    private int order;

    // fingerprint() cache; setLabel and mergeFrom reset the generation marker.
    private volatile long cachedFingerprint;
    private volatile int fingerprintGeneration = Integer.MIN_VALUE;

    private CookbookRecipe(RecipeBuilder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.source = builder.source;
        this.sources = EnumSet.of(builder.source);
        this.category = builder.category;
        this.label = builder.label;
        this.ingredients = List.copyOf(builder.ingredients);
        this.catalysts = List.copyOf(builder.catalysts);
        this.results = List.copyOf(builder.results);
        this.gridWidth = builder.gridWidth;
        this.gridHeight = builder.gridHeight;
        this.time = builder.time;
        this.experience = builder.experience;
        this.notes = List.copyOf(builder.notes);
        this.title = builder.title;
        this.inferred = builder.virtual;
        this.original = builder.original;
        this.slots = List.copyOf(builder.slots);
    }

    public static RecipeBuilder builder(ResourceLocation id, ResourceLocation type, IntegrationSource source) {
        return new RecipeBuilder(id, type, source);
    }

    public ResourceLocation id() {
        return id;
    }

    /** The recipe-type or viewer-category key. */
    public ResourceLocation type() {
        return type;
    }

    public CulinaryProcess category() {
        return category;
    }

    public void setCategory(CulinaryProcess category) {
        this.category = category;
    }

    public List<ResultStack> results() {
        return results;
    }

    /** The main result, or {@code null} when there is none. */
    @Nullable
    public ResultStack result() {
        return results.isEmpty() ? null : results.get(0);
    }

    /** The main result, or the first station icon for a recipe without results. */
    public ResultStack iconStack() {
        return results.isEmpty() && !label.icons().isEmpty() ? label.icons().get(0) : result();
    }

    public List<RecipeIngredient> ingredients() {
        return ingredients;
    }

    public List<RecipeIngredient> catalysts() {
        return catalysts;
    }

    /** Number of INPUT slots that accept anything; a smelting recipe gives 1. */
    public int ingredientCount() {
        int count = 0;
        for (RecipeIngredient ingredient : ingredients) {
            if (!ingredient.isEmpty()) count++;
        }
        return count;
    }

    /** The workstation label: icons plus a name. */
    public Label station() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
        fingerprintGeneration = Integer.MIN_VALUE;
    }

    /** The viewer category title, if a viewer gave one. */
    @Nullable
    public String title() {
        return title;
    }

    public List<Translation> notes() {
        return notes;
    }

    public float experience() {
        return experience;
    }

    /** Ticks; 0 or less means none. */
    public int time() {
        return time;
    }

    public boolean isShaped() {
        return gridWidth > 0 && gridHeight > 0;
    }

    public boolean isShapeless() {
        return !isShaped();
    }

    public int gridWidth() {
        return gridWidth;
    }

    public int gridHeight() {
        return gridHeight;
    }

    public IntegrationSource source() {
        return source;
    }

    /** Every source merged into this recipe, its own first. */
    public Set<IntegrationSource> sources() {
        return Collections.unmodifiableSet(sources);
    }

    public List<RecipeSlot> slots() {
        return slots;
    }

    /** The roles present among the catalysts. */
    public Set<RecipeIngredient.IngredientRole> toolRoles() {
        EnumSet<RecipeIngredient.IngredientRole> roles = EnumSet.noneOf(RecipeIngredient.IngredientRole.class);
        for (RecipeIngredient catalyst : catalysts) roles.add(catalyst.getRole());
        return roles;
    }

    /** True when an INPUT slot accepts the key. */
    public boolean consumes(StackKey key) {
        for (RecipeIngredient ingredient : ingredients) {
            if (ingredient.contains(key)) return true;
        }
        return false;
    }

    /**
     * True when the key only passes through this recipe: it is among the results but also among
     * the inputs or catalysts, like a returned bucket or tool.
     */
    public boolean isIgnoredFor(StackKey key) {
        if (consumes(key)) return true;
        for (RecipeIngredient catalyst : catalysts) {
            if (catalyst.contains(key)) return true;
        }
        return false;
    }

    /** At least one result and at least one non-empty ingredient or catalyst. */
    public boolean isValid() {
        return isValid(results, ingredients, catalysts);
    }

    private static boolean isValid(List<ResultStack> results, List<RecipeIngredient> ingredients, List<RecipeIngredient> catalysts) {
        if (results.isEmpty()) return false;
        for (RecipeIngredient ingredient : ingredients) {
            if (!ingredient.isEmpty()) return true;
        }
        for (RecipeIngredient catalyst : catalysts) {
            if (!catalyst.isEmpty()) return true;
        }
        return false;
    }

    public boolean isInferred() {
        return inferred;
    }

    /** Completeness; in RecipeMerger the strictly higher score wins. */
    public int getScore() {
        int score = 0;
        for (RecipeIngredient ingredient : ingredients) {
            if (!ingredient.isEmpty()) score++;
        }
        for (RecipeIngredient catalyst : catalysts) {
            if (!catalyst.isEmpty()) score++;
        }
        score += results.size() + notes.size();
        if (label.isKnown()) score++;
        if (time > 0) score++;
        if (experience > 0) score++;
        return score;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Takes in a recipe RecipeMerger found to be the same: its sources and slots are added, and its
     * category, label, title, time, experience and original fill only what this one lacks. Notes
     * are united. Ingredients and results stay this recipe's own. The result is inferred only if
     * both were.
     */
    public void mergeFrom(CookbookRecipe other) {
        if (other == this) return;
        sources.addAll(other.sources);
        List<RecipeSlot> mergedSlots = new ArrayList<>(slots);
        for (RecipeSlot slot : other.slots) {
            if (!mergedSlots.contains(slot)) mergedSlots.add(slot);
        }
        slots = List.copyOf(mergedSlots);
        List<Translation> mergedNotes = new ArrayList<>(notes);
        for (Translation note : other.notes) {
            if (!mergedNotes.contains(note)) mergedNotes.add(note);
        }
        notes = List.copyOf(mergedNotes);
        if (category == CulinaryProcess.OTHER) category = other.category;
        if (!label.isKnown()) label = other.label;
        if (title == null) title = other.title;
        if (time <= 0) time = other.time;
        if (experience <= 0) experience = other.experience;
        if (original == null) original = other.original;
        inferred = inferred && other.inferred;
        fingerprintGeneration = Integer.MIN_VALUE;
    }

    /**
     * Order-independent hash of what structurallyEquals compares, so equal structures always hash
     * alike.
     */
    public long collisionHash() {
        return HashMix.mix(31L * inputCounts().hashCode() + resultCounts().hashCode());
    }

    /**
     * Same results and the same ingredient content, both as multisets: empty slots are dropped and
     * the amounts of slots accepting the same stacks are summed, so one wheat x3 slot equals three
     * wheat slots. Id, type, category and catalysts are not compared.
     */
    public boolean structurallyEquals(CookbookRecipe other) {
        return resultCounts().equals(other.resultCounts()) && inputCounts().equals(other.inputCounts());
    }

    /** Summed amount per accepted stack set, empty slots left out. */
    private Map<String, Long> inputCounts() {
        Map<String, Long> counts = new HashMap<>();
        for (RecipeIngredient ingredient : ingredients) {
            List<ResultStack> stacks = ingredient.resolveStacks();
            if (stacks.isEmpty()) continue;
            // The same set of stacks in any order and repeats gives one key.
            TreeSet<String> accepted = new TreeSet<>();
            for (ResultStack stack : stacks) {
                accepted.add(stack.key() + (stack.hasData() ? stack.data().toString() : ""));
            }
            counts.merge(accepted.toString(), ingredient.getAmount(), Long::sum);
        }
        return counts;
    }

    /** How often each result signature (key, amount, data) occurs. */
    private Map<String, Integer> resultCounts() {
        Map<String, Integer> counts = new HashMap<>();
        for (ResultStack result : results) counts.merge(result.signature(), 1, Integer::sum);
        return counts;
    }

    /** 64-bit hash of everything the recipe card shows; cached until a mutator runs. */
    public long fingerprint() {
        int generation = Generation.current();
        if (fingerprintGeneration == generation) return cachedFingerprint;
        String rendered = renderKey();
        long hash = 1;
        for (int i = 0; i < rendered.length(); i++) hash = 31 * hash + rendered.charAt(i);
        hash = HashMix.mix(hash);
        cachedFingerprint = hash;
        fingerprintGeneration = generation;
        return hash;
    }

    /** Whether the two recipes would be drawn identically. */
    public boolean sameAs(CookbookRecipe other) {
        return other == this || renderKey().equals(other.renderKey());
    }

    /**
     * Content identity without id, type or category: ingredients in order, catalysts, results and
     * the grid size.
     */
    public String contentKey() {
        StringBuilder key = new StringBuilder();
        for (RecipeIngredient ingredient : ingredients) key.append(ingredient.canonicalKey()).append(',');
        key.append('|');
        for (RecipeIngredient catalyst : catalysts) key.append(catalyst.canonicalKey()).append(',');
        key.append('|');
        for (ResultStack result : results) key.append(resultKey(result)).append(',');
        return key.append('|').append(gridWidth).append('x').append(gridHeight).toString();
    }

    private static String resultKey(ResultStack stack) {
        return stack.signature() + (stack.isGuaranteed() ? "" : "@" + stack.chance());
    }

    /** contentKey plus the station, title, time, experience and notes. */
    private String renderKey() {
        StringBuilder key = new StringBuilder(contentKey()).append('|');
        for (ResultStack icon : label.icons()) key.append(resultKey(icon)).append(',');
        key.append('|').append(label.name()).append('|').append(title)
                .append('|').append(time).append('|').append(experience);
        for (Translation note : notes) key.append('|').append(note.translationKey()).append(note.args());
        return key.toString();
    }

    /**
     * Finishes the recipe once an index over it is built: precomputes the fingerprint. Later
     * setCategory, setLabel and mergeFrom calls stay allowed and drop the cached value.
     */
    public void freeze() {
        fingerprint();
    }

    /**
     * Collects a recipe; every method returns the builder. Call {@link #isValid()} before
     * {@link #build()}.
     */
    public static final class RecipeBuilder {
        private final ResourceLocation id;
        private final ResourceLocation type;
        private final IntegrationSource source;
        private CulinaryProcess category = CulinaryProcess.OTHER;
        private Label label = Label.NONE;
        private final List<RecipeIngredient> ingredients = new ArrayList<>();
        private final List<RecipeIngredient> catalysts = new ArrayList<>();
        private final List<ResultStack> results = new ArrayList<>();
        private final List<Translation> notes = new ArrayList<>();
        private final List<RecipeSlot> slots = new ArrayList<>();
        private int gridWidth;
        private int gridHeight;
        private int time;
        private float experience;
        @Nullable
        private String title;
        @Nullable
        private Object original;
        private boolean virtual;

        private RecipeBuilder(ResourceLocation id, ResourceLocation type, IntegrationSource source) {
            this.id = id;
            this.type = type;
            this.source = source;
        }

        public RecipeBuilder category(CulinaryProcess category) {
            this.category = category;
            return this;
        }

        /** Sets the station label: workstation icons plus a name. */
        public RecipeBuilder station(Label label) {
            this.label = label;
            return this;
        }

        /** Appends an INPUT slot; empty slots are kept so grid cells keep their places. */
        public RecipeBuilder input(RecipeIngredient ingredient) {
            ingredients.add(ingredient);
            return this;
        }

        public RecipeBuilder input(List<RecipeIngredient> ingredients) {
            this.ingredients.addAll(ingredients);
            return this;
        }

        /** INPUT slots go to the ingredients, TOOL and CONTAINER slots to the catalysts. */
        public RecipeBuilder addIngredient(RecipeIngredient ingredient) {
            return ingredient.getRole() == RecipeIngredient.IngredientRole.INPUT ? input(ingredient) : tool(ingredient);
        }

        /** Appends a catalyst; an INPUT-role slot is taken as a TOOL. */
        public RecipeBuilder tool(RecipeIngredient ingredient) {
            catalysts.add(ingredient.getRole() == RecipeIngredient.IngredientRole.INPUT
                    ? ingredient.withRole(RecipeIngredient.IngredientRole.TOOL) : ingredient);
            return this;
        }

        /** Appends a result; the first is the main one. */
        public RecipeBuilder output(ResultStack result) {
            results.add(result);
            return this;
        }

        public RecipeBuilder time(int ticks) {
            this.time = ticks;
            return this;
        }

        public RecipeBuilder experience(float experience) {
            this.experience = experience;
            return this;
        }

        public RecipeBuilder note(Translation note) {
            notes.add(note);
            return this;
        }

        /** Marks the recipe shaped; its INPUT slots follow in row-major order. */
        public RecipeBuilder grid(int width, int height) {
            this.gridWidth = width;
            this.gridHeight = height;
            return this;
        }

        public RecipeBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        /** The game recipe, viewer recipe or display this one was converted from. */
        public RecipeBuilder withOriginal(Object original) {
            this.original = original;
            return this;
        }

        /** True when no game recipe backs this one. */
        public RecipeBuilder withVirtual(boolean virtual) {
            this.virtual = virtual;
            return this;
        }

        public RecipeBuilder withRef(RecipeRef ref) {
            slots.add(new RecipeSlot(ref));
            return this;
        }

        /** At least one result and at least one non-empty ingredient or catalyst. */
        public boolean isValid() {
            return CookbookRecipe.isValid(results, ingredients, catalysts);
        }

        public CookbookRecipe build() {
            return new CookbookRecipe(this);
        }
    }
}
