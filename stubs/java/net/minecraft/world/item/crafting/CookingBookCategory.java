// Stand-in for Minecraft's CookingBookCategory (net.minecraft.world.item.crafting.CookingBookCategory): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

/** The recipe-book tab of a cooking recipe ("category" in recipe JSON, lower case). */
public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC
}
