// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;

/** Vanilla blocks of the content set; they are registered from the content data by {@link Bootstrap}. */
public final class Blocks {
    public static final Block AIR = get("air");

    private Blocks() {
    }

    private static Block get(String path) {
        return Bootstrap.registered(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
