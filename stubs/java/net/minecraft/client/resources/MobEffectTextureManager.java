// Stand-in for Minecraft's MobEffectTextureManager (net.minecraft.client.resources.MobEffectTextureManager): a plain replacement written from the mod's call sites.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/** Effect icons: the sprite ns:mob_effect/<effect>. */
public class MobEffectTextureManager {
    public static final ResourceLocation ATLAS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/mob_effects.png");

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        return new TextureAtlasSprite(ATLAS, new SpriteContents(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath())));
    }
}
