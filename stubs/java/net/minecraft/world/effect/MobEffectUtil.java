// Stand-in for Minecraft's MobEffectUtil (net.minecraft.world.effect.MobEffectUtil): a plain replacement written from the mod's call sites.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {
    }

    /** The effect's duration scaled by {@code multiplier}, as m:ss (or h:mm:ss) at the given tick rate. */
    public static Component formatDuration(MobEffectInstance effect, float multiplier, float ticksPerSecond) {
        if (effect.isInfiniteDuration()) {
            return Component.translatable("effect.duration.infinite");
        }
        int seconds = (int) Math.floor(Math.floor(effect.getDuration() * multiplier) / ticksPerSecond);
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        String text = hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format("%d:%02d", minutes, seconds % 60);
        return Component.literal(text);
    }
}
