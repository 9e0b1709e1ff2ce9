// Stand-in for Minecraft's DataComponentHolder (net.minecraft.core.component.DataComponentHolder): a plain replacement written from the mod's call sites.
package net.minecraft.core.component;

import org.jetbrains.annotations.Nullable;

/** Something with components, such as an item stack. */
public interface DataComponentHolder {
    DataComponentMap getComponents();

    default @Nullable <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    default boolean has(DataComponentType<?> type) {
        return getComponents().has(type);
    }
}
