/*
 * Holds a translation key and an immutable copy of its arguments. List.copyOf and List.of reject
 * null lists and null elements, so arguments must be non-null.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;

/**
 * A translation key together with its arguments.
 *
 * @param translationKey the translation key
 * @param args the translation arguments
 */
public record Translation(String translationKey, List<Object> args) {

    public Translation(String translationKey, List<Object> args) {
        this.translationKey = translationKey;
        this.args = List.copyOf(args);
    }

    public static Translation of(String key, Object... args) {
        return new Translation(key, List.of(args));
    }
}
