// Stand-in for DataFixerUpper's Unit (com.mojang.datafixers.util.Unit): a plain replacement written from the mod's call sites.
package com.mojang.datafixers.util;

/** The single "no value" value. */
public enum Unit {
    INSTANCE
}
