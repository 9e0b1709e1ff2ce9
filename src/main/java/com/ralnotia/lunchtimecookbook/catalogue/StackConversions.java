/*
 * Converts game item stacks, fluids and ingredients into the cookbook's ResultStack and
 * RecipeIngredient model. Single stacks become ResultStacks keyed by an StackKey from the item or
 * fluid registry, dropping anything empty or unregistered. Ingredient groups build their members
 * lazily through a supplier and pass them through removeDuplicates, which returns the same list
 * when nothing repeats. groupIngredients merges equal slots first so one group carries a count.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

public final class StackConversions {
    private StackConversions() {
    }

    /** Whole count with probability 1; null for null or empty stacks. */
    public static @Nullable ResultStack toItemAmount(final ItemStack stack) {
        return toItemAmountScaled(stack, 1f);
    }

    /** Whole count with the given probability; null for null or empty stacks. */
    public static @Nullable ResultStack toItemAmountScaled(final ItemStack stack, final float probability) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // Items without a registry key yield null.
        final StackKey key = itemKey(stack.getItem());
        // Count and component patch come from the stack unchanged; for example a stack of 4 with
        // probability 0.5f keeps amount 4 and carries 0.5 separately.
        return key == null ? null : ResultStack.of(key, stack.getCount(), stack.getComponentsPatch(), probability);
    }

    /** An item stack of the given amount, carrying the stack's component patch when it has one. */
    public static ItemStack toItemStack(final Item item, final int amount, final ResultStack stack) {
        // Without data the plain item constructor is used; with data the item is wrapped as a
        // registry holder so the patch can be applied.
        return stack.data() == null ? new ItemStack(item, amount)
                : new ItemStack(BuiltInRegistries.ITEM.wrapAsHolder(item), amount, stack.data());
    }

    // Item keys, resolved once per item.
    private static final ConcurrentHashMap<Item, StackKey> itemKeyCache = new ConcurrentHashMap<>();

    /** A registered item's identity entry; null when the item has no registry key. */
    public static @Nullable StackKey itemKey(final Item item) {
        // Misses are not cached, so an item without a key is looked up again on every call; a race
        // between threads may compute a key twice, the later put replacing the earlier.
        final StackKey cached = itemKeyCache.get(item);
        if (cached != null) {
            return cached;
        }
        final ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) {
            return null;
        }
        final StackKey key = StackKey.item(id);
        itemKeyCache.put(item, key);
        return key;
    }

    /**
     * The fluid with its amount (never below zero) and patch. Null for null, empty or unregistered fluids.
     */
    public static @Nullable ResultStack fluidAmount(final Fluid fluid, final long amount, final @Nullable DataComponentPatch patch) {
        if (fluid == null || fluid == Fluids.EMPTY) {
            return null;
        }
        final ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
        // Negative amounts are clamped to zero, e.g. -5 becomes 0, and fluids always get
        // probability 1.
        return id == null ? null : ResultStack.of(StackKey.fluid(id), Math.max(0L, amount), patch, 1f);
    }

    /** Lazily expands the ingredient's items, dropping duplicates. */
    public static RecipeIngredient ingredientGroup(final Ingredient ingredient, final long amount, final RecipeIngredient.IngredientRole role) {
        // The tag is read eagerly while the members wait for the supplier, so building a group
        // does not call getItems.
        final ResourceLocation tagId = tagLocation(ingredient);
        return new RecipeIngredient(() -> {
            final ItemStack[] items = ingredient.getItems();
            final List<ResultStack> members = new ArrayList<>(items.length);
            for (final ItemStack stack : items) {
                final ResultStack member = toItemAmount(stack);
                if (member != null) {
                    members.add(member);
                }
            }
            return removeDuplicates(members);
        }, amount, role, StackKey.StackKind.ITEM, tagId, 1f);
    }

    public static RecipeIngredient ingredientInput(final Ingredient ingredient) {
        return ingredientGroup(ingredient, 1L, RecipeIngredient.IngredientRole.INPUT);
    }

    /** A fluid-kind group of arbitrary stacks, converted lazily and deduplicated. */
    public static <F> RecipeIngredient mappedGroup(
            final List<F> stacks, final Function<F, @Nullable ResultStack> convert,
            final long amount, final RecipeIngredient.IngredientRole role, final @Nullable ResourceLocation generatedId) {
        return new RecipeIngredient(() -> {
            // Stacks that do not convert are dropped.
            final List<ResultStack> out = new ArrayList<>();
            for (final F stack : stacks) {
                final ResultStack converted = convert.apply(stack);
                if (converted != null) {
                    out.add(converted);
                }
            }
            return removeDuplicates(out);
        }, amount, role, StackKey.StackKind.FLUID, generatedId, 1f);
    }

    /** The tag of a non-custom ingredient made of exactly one tag value; null otherwise. */
    public static @Nullable ResourceLocation tagLocation(final Ingredient ingredient) {
        if (!RecipeShapes.isVanillaIngredient(ingredient) || ingredient.isEmpty()) {
            return null;
        }
        final var values = ingredient.getValues();
        // Only a single TagValue qualifies; an ingredient listing items, or several tags, gives
        // null.
        return values.length == 1 && values[0] instanceof Ingredient.TagValue tag
                ? tag.tag().location()
                : null;
    }

    public static List<RecipeIngredient> groupIngredients(final List<Ingredient> ingredients) {
        // LinkedHashMap keeps groups in order of first appearance, so the output follows the order
        // of the input list.
        final Map<Object, Integer> counts = new LinkedHashMap<>();
        // Keyed by identity: counts keeps the first key object of each equal group, and that
        // object is what the loop below looks up.
        final Map<Object, Ingredient> firstInstances = new IdentityHashMap<>();
        for (final Ingredient ingredient : ingredients) {
            // Null and empty ingredients are skipped and never counted.
            if (ingredient == null || ingredient.isEmpty()) {
                continue;
            }
            // Equal ingredients are grouped by their resolved items and component patches.
            final Object key = ingredientKey(ingredient);
            counts.merge(key, 1, Integer::sum);
            firstInstances.putIfAbsent(key, ingredient);
        }

        final List<RecipeIngredient> inputs = new ArrayList<>(counts.size());
        for (final var entry : counts.entrySet()) {
            // Worked case: slots [planks, planks, stick, planks] give two groups, planks with
            // amount 3 then stick with amount 1.
            inputs.add(ingredientGroup(firstInstances.get(entry.getKey()), entry.getValue(), RecipeIngredient.IngredientRole.INPUT));
        }
        return inputs;
    }

    private static Object ingredientKey(final Ingredient ingredient) {
        try {
            final var stacks = ingredient.getItems();
            // An ingredient that resolves to no stacks falls back to itself as the key, which
            // groups by Ingredient equality.
            if (stacks.length == 0) {
                return ingredient;
            }
            // The key alternates item and patch per stack, so order matters: the same items listed
            // in another order form a different group.
            final List<Object> key = new ArrayList<>(stacks.length);
            for (final ItemStack stack : stacks) {
                key.add(stack.getItem());
                key.add(stack.getComponentsPatch());
            }
            return key;
        } catch (final RuntimeException e) {
            // A throwing getItems also falls back to the ingredient itself instead of failing the
            // whole grouping.
            return ingredient;
        }
    }

    /** First occurrence wins; returns the input list itself when nothing was removed. */
    static List<ResultStack> removeDuplicates(final List<ResultStack> expanded) {
        if (expanded.size() < 2) {
            return expanded;
        }
        // Up to 16 members the pairwise scan is used, at most 120 comparisons, avoiding the hash
        // set and key allocations.
        if (expanded.size() <= 16) {
            return removeDuplicatesSmall(expanded);
        }
        // Identity is (key, amount, data); a single unit without data uses the bare key.
        final Set<Object> seen = new HashSet<>(expanded.size() * 2);
        List<ResultStack> duplicateFree = null;
        for (int i = 0; i < expanded.size(); i++) {
            final ResultStack member = expanded.get(i);
            // An empty patch counts as no data here, so a member with an empty patch and one with
            // none collapse together when key and amount match.
            if (seen.add(member.data() != null && !member.data().isEmpty()
                    ? List.of(member.key(), member.amount(), member.data())
                    : member.amount() == 1L
                            ? member.key()
                            : List.of(member.key(), member.amount()))) {
                if (duplicateFree != null) {
                    duplicateFree.add(member);
                }
            } else if (duplicateFree == null) {
                // The copy is made only at the first duplicate, taking the members before it;
                // until then no list is allocated.
                duplicateFree = new ArrayList<>(expanded.subList(0, i));
            }
        }
        // For example [A, B, A, C] yields a new list [A, B, C], while [A, B, C] is returned as the
        // same instance.
        return duplicateFree == null ? expanded : duplicateFree;
    }

    /** Pairwise scan for short lists. */
    private static List<ResultStack> removeDuplicatesSmall(final List<ResultStack> expanded) {
        List<ResultStack> duplicateFree = null;
        for (int i = 0; i < expanded.size(); i++) {
            final ResultStack member = expanded.get(i);
            boolean duplicate = false;
            for (int j = 0; j < i; j++) {
                final ResultStack seen = expanded.get(j);
                if (seen == member
                        || seen.key().equals(member.key())
                        && seen.amount() == member.amount()
                        && sameData(seen, member)) {
                    duplicate = true;
                    break;
                }
            }
            if (duplicate) {
                if (duplicateFree == null) {
                    duplicateFree = new ArrayList<>(expanded.subList(0, i));
                }
            } else if (duplicateFree != null) {
                duplicateFree.add(member);
            }
        }
        return duplicateFree == null ? expanded : duplicateFree;
    }

    private static boolean sameData(final ResultStack a, final ResultStack b) {
        final boolean withData = a.hasData();
        // Equal only when both lack data, or both have it and the patches are equal.
        return withData == b.hasData() && (!withData || a.data().equals(b.data()));
    }
}
