// Stand-in for Minecraft's TextureAtlasSprite (net.minecraft.client.renderer.texture.TextureAtlasSprite): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named sprite of an atlas; it is painted from its own texture file. */
public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents contents() {
        return contents;
    }

    /** The sprite's texture file: ns:block/x becomes ns:textures/block/x.png. */
    public ResourceLocation textureLocation() {
        ResourceLocation name = contents.name();
        return ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "textures/" + name.getPath() + ".png");
    }
}
