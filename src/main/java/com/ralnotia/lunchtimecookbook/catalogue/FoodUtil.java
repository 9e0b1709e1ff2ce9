/*
 * Stateless helpers that turn FoodProperties into the values the catalogue shows. These are
 * whether an item counts as food, its nutrition and saturation, its possible effects with their
 * chances, whether it is quick to eat, whether an effect is harmful and how long an effect lasts.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.food.FoodProperties;

/** Named accessors for the fields of {@link FoodProperties}. */
final class FoodUtil {
    // Foods eaten in less than this many seconds count as quick to eat.
    private static final float FAST_EAT_SECONDS = 1.6f;

    /**
     * One possible effect of a food, paired with the chance of applying it.
     */
    record EffectChance(MobEffectInstance effect, float probability) {}

    private FoodUtil() {}

    /**
     * An item with zero nutrition and zero saturation is not treated as food.
     */
    static boolean isFood(FoodProperties food) {
        return food.nutrition() > 0 || food.saturation() > 0f;
    }

    static int getNutrition(FoodProperties food) {
        return food.nutrition();
    }

    static float getSaturation(FoodProperties food) {
        return food.saturation();
    }

    /**
     * Builds a new list on each call, in the same order as food.effects().
     */
    static List<EffectChance> toEffectChances(FoodProperties food) {
        List<EffectChance> result = new ArrayList<>();
        for (var possible : food.effects()) {
            result.add(new EffectChance(possible.effect(), possible.probability()));
        }
        return result;
    }

    static boolean isQuickEat(FoodProperties food) {
        // The comparison is strict, so exactly 1.6 seconds does not count as quick.
        return food.eatSeconds() < FAST_EAT_SECONDS;
    }

    static boolean isHarmful(MobEffectInstance effect) {
        return effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL;
    }

    /**
     * Uses the loaded level's tick rate so durations follow a changed rate, and falls back to 20
     * ticks per second when no level is loaded.
     */
    static Component getDurationText(MobEffectInstance effect) {
        Minecraft mc = Minecraft.getInstance();
        return MobEffectUtil.formatDuration(
            effect,
            1f,
            mc.level != null ? mc.level.tickRateManager().tickrate() : 20f
        );
    }
}
