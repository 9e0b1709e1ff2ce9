// Stand-in for Minecraft's MobEffectCategory (net.minecraft.world.effect.MobEffectCategory): a plain replacement written from the mod's call sites.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
