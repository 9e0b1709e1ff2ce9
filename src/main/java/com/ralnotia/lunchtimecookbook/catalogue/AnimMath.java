/*
 * Stateless curve functions for animations. A seed gives a phase, and the tick plus that phase and
 * an age in ticks drive the pulse size, an eased scale and a vertical bob. A separate helper
 * turns a surface normal into a diffuse light level capped at 1.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/** Pure curve math for animations. */
public final class AnimMath {

    private AnimMath() {}

    /** Length of the smoothstep window used by {@link #easeIn}, in ticks. */
    public static final int FADE_IN_TICKS = 16;
    /** Length of the impulse window used by {@link #bobOffset}, in ticks. */
    public static final int CYCLE_TICKS = 60;

    /** Weighted sum of the squared inputs, capped at 1. */
    public static float diffuseLight(float normalX, float normalY, float normalZ, boolean constantAmbientLight) {
        // Without constant ambient light, the y weight grows with normalY: 0.5 gives (3 + 0.5) / 4 =
        // 0.875.
        float yWeight = constantAmbientLight ? 0.9f : (3 + normalY) / 4.0f;
        return Math.min(normalX * normalX * 0.6f + normalY * normalY * yWeight + normalZ * normalZ * 0.8f, 1.0f);
    }

    /** Deterministic phase in [0, 2pi) derived from a seed. */
    public static float phaseOf(long noiseSeed) {
        long mixed = noiseSeed * -7046029254386353131L;
        mixed ^= mixed >>> 29;
        // Only the low 16 bits are kept, so unit lies in [0, 65535/65536] and the phase stays
        // below 2pi.
        double unit = (mixed & 0xFFFFL) / 65536.0;
        return (float) (unit * Math.PI * 2);
    }

    /**
     * Pulse size: a slow sine breath above unity plus a sharp, rarely peaking surge.
     */
    public static float pulseScale(double tick, float phase) {
        // breath ranges from 1 to 2.6.
        double breath = 1.0 + 1.6 * (0.5 + 0.5 * Math.sin(tick * 0.07 + phase));
        // The 40th power keeps the surge near zero except close to the sine's peak: a sine of 0.9
        // gives about 0.015, times 7 is about 0.1, while at the peak it adds the full 7.
        double surge = 7.0 * Math.pow(Math.max(0.0, Math.sin(tick * 0.011 + phase * 1.7)), 40.0);
        return (float) (breath + surge);
    }

    /** Smoothstep from {@code targetScale} toward 180 over {@link #FADE_IN_TICKS}; {@code targetScale} otherwise. */
    public static float easeIn(float targetScale, float ageTicks) {
        if (ageTicks >= 0.0f && ageTicks < FADE_IN_TICKS) {
            float progress = ageTicks / FADE_IN_TICKS;
            // At age 8, progress is 0.5 and the smoothstep is 0.5, so a target of 100 gives 140.
            return targetScale + (180.0f - targetScale) * (progress * progress * (3.0f - 2.0f * progress));
        }
        return targetScale;
    }

    /**
     * Vertical bob offset: a slow sine plus a damped impulse during the first {@link #CYCLE_TICKS}
     * of age; negative offsets are scaled down.
     */
    public static float bobOffset(double tick, float phase, float ageTicks) {
        double slow = 2.0 * Math.sin(tick * 0.045 + phase * 0.5);
        double burst = ageTicks >= 0.0f && ageTicks < CYCLE_TICKS
                ? 10.0 * Math.sin(ageTicks * 0.45) * Math.exp(-(double) ageTicks / 12) : 0.0;
        double raw = slow + burst;
        // Downward offsets are damped: a raw value of -2 becomes -0.6.
        return (float) (raw < 0.0 ? raw * 0.3 : raw);
    }
}
