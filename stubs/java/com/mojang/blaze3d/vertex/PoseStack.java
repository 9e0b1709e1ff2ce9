// Stand-in for Minecraft's PoseStack (com.mojang.blaze3d.vertex.PoseStack): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms (position matrix plus normal matrix). */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("pose stack underflow");
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        Pose top = last();
        top.pose.scale(x, y, z);
        if (x != y || y != z) {
            // Minecraft also multiplies these reciprocals by the inverse cube root of their
            // product to keep the normal matrix at unit scale; this stub scales the normal matrix
            // by the plain reciprocals only.
            top.normal.scale(1f / x, 1f / y, 1f / z);
        } else if (x < 0) {
            top.normal.scale(-1f);
        }
    }

    public void mulPose(Quaternionf rotation) {
        Pose top = last();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void mulPose(Matrix4f matrix) {
        Pose top = last();
        top.pose.mul(matrix);
        top.normal.mul(new Matrix3f(matrix).invert().transpose());
    }

    /** One entry: the position matrix and the normal matrix. */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
