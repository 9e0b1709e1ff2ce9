// Stand-in for Minecraft's UseAnim (net.minecraft.world.item.UseAnim): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    SPEAR,
    CROSSBOW
}
