/*
 * Carries, as plain values, the item facts the classifier needs: an id, food values, animation and
 * effect flags, tags and item kinds. is, hasTag and namespace are simple lookups on those fields.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Immutable item descriptor.
 *
 * @param edible       the item can be eaten
 * @param nutrition    hunger points restored
 * @param saturation   saturation points restored
 * @param drinkAnimation the item uses the drink animation
 * @param hasEffects   eating the item applies at least one status effect
 * @param harmfulEffects at least one of those effects is harmful
 * @param tags         {@code "#"}-less tag ids, e.g. {@code forge:crops/cabbage}
 */
public record ItemProps(
        ResourceLocation id,
        boolean edible,
        int nutrition,
        float saturation,
        boolean drinkAnimation,
        boolean hasEffects,
        boolean harmfulEffects,
        Set<ResourceLocation> tags,
        /** Kinds this item falls into; see {@link ItemCategory}. */
        Set<ItemCategory> kinds
) {
    /**
     * Set.copyOf makes unmodifiable copies, so later changes to the caller's sets do not reach the
     * record; it throws NullPointerException for a null set or a null element.
     */
    public ItemProps {
        // Immutable copies.
        tags = Set.copyOf(tags);
        kinds = Set.copyOf(kinds);
    }

    public boolean is(ItemCategory category) {
        return kinds.contains(category);
    }

    public boolean hasTag(ResourceLocation tag) {
        return tags.contains(tag);
    }

    public String namespace() {
        return id.getNamespace();
    }
}
