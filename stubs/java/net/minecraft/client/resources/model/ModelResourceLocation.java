// Stand-in for Minecraft's ModelResourceLocation (net.minecraft.client.resources.model.ModelResourceLocation): a plain replacement written from the mod's call sites.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A model id with a variant; standalone models are read straight from models/<path>.json. */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    public static final String STANDALONE_VARIANT = "standalone";

    public static ModelResourceLocation standalone(ResourceLocation id) {
        return new ModelResourceLocation(id, STANDALONE_VARIANT);
    }

    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
