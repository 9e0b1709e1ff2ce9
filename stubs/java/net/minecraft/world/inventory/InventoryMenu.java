// Stand-in for Minecraft's InventoryMenu (net.minecraft.world.inventory.InventoryMenu): a plain replacement written from the mod's call sites.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public final class InventoryMenu {
    /** The texture atlas holding block and fluid sprites. */
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");

    private InventoryMenu() {
    }
}
