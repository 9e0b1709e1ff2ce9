/*
 * Lists item categories; RecipeStore.itemCategoryMask packs sets of them into int bit masks by
 * ordinal.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

public enum ItemCategory {
    ARMOR,
    WEAPON,
    TOOL,
    SPAWN_EGG,
    POTION,
    BUCKET,
    BLOCK,
    FOOD_BLOCK,
    MUSIC_DISC,
    VEHICLE,
    RETURNS_CONTAINER
}
