// Stand-in for Minecraft's SpriteContents (net.minecraft.client.renderer.texture.SpriteContents): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** What a sprite is made of; here just its name, e.g. minecraft:block/water_still. */
public class SpriteContents {
    private final ResourceLocation name;

    public SpriteContents(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }
}
