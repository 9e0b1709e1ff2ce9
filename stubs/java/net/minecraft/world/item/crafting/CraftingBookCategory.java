// Stand-in for Minecraft's CraftingBookCategory (net.minecraft.world.item.crafting.CraftingBookCategory): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

/** The recipe-book tab of a crafting recipe ("category" in recipe JSON, lower case). */
public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
