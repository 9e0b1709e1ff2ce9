/*
 * Holds an immutable copy of a label's icon stacks plus an optional name.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A generic display label: representative icon stack(s) plus an optional name. It can carry
 * an icon, a name, or both.
 *
 * @param icons the icon stacks
 * @param name the display name, or {@code null}
 */
public record Label(List<ResultStack> icons, @Nullable String name) {

    /**
     * Empty label.
     */
    public static final Label NONE = new Label(List.of(), null);

    public Label(List<ResultStack> icons, @Nullable String name) {
        // List.copyOf rejects a null list or null icons.
        this.icons = List.copyOf(icons);
        this.name = name;
    }

    /**
     * Whether this label resolves to anything displayable (an icon or a non-blank name).
     */
    public boolean isKnown() {
        // A name that is only whitespace does not count. NONE, with no icons and a null name, is
        // never known.
        return !icons.isEmpty() || (name != null && !name.isBlank());
    }
}
