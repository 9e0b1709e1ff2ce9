// Stand-in for Minecraft's Axis (com.mojang.math.Axis): a plain replacement written from the mod's call sites.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that makes quaternions. */
@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
