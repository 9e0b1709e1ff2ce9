// Stand-in for Kaleidoscope Cookery's SoupBaseManager (com.github.ysbbbbbb.kaleidoscopecookery.crafting.soupbase.SoupBaseManager): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.soupbase;

import java.util.Map;

import com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery;
import com.github.ysbbbbbb.kaleidoscopecookery.api.recipe.soupbase.ISoupBase;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The soup bases stockpot recipes name: kaleidoscope_cookery:water and kaleidoscope_cookery:milk. */
public final class SoupBaseManager {
    private static final Map<ResourceLocation, ISoupBase> SOUP_BASES = Map.of(
            ResourceLocation.fromNamespaceAndPath(KaleidoscopeCookery.MOD_ID, "water"), () -> bucket("water_bucket"),
            ResourceLocation.fromNamespaceAndPath(KaleidoscopeCookery.MOD_ID, "milk"), () -> bucket("milk_bucket"));

    private SoupBaseManager() {
    }

    /** The soup base with this id, or null when there is none. */
    public static @Nullable ISoupBase getSoupBase(ResourceLocation id) {
        return SOUP_BASES.get(id);
    }

    private static ItemStack bucket(String path) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(path)));
    }
}
