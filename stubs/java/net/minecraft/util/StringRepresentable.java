// Stand-in for Minecraft's StringRepresentable (net.minecraft.util.StringRepresentable): a plain replacement written from the mod's call sites.
package net.minecraft.util;

/** A value with a lower-case name used in data (e.g. block state property values). */
public interface StringRepresentable {
}
