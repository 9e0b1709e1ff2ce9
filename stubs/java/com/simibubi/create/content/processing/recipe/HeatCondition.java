// Stand-in for Create's HeatCondition (com.simibubi.create.content.processing.recipe.HeatCondition): a plain replacement written from the mod's call sites.
package com.simibubi.create.content.processing.recipe;

/** The heat a basin recipe needs from below. */
public enum HeatCondition {
    NONE,
    HEATED,
    SUPERHEATED
}
