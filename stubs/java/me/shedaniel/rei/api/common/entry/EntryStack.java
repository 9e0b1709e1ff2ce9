// Stand-in for REI's EntryStack (me.shedaniel.rei.api.common.entry.EntryStack): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.entry;

import me.shedaniel.rei.api.common.entry.type.EntryType;

/** One entry (an item stack, a fluid stack...) with its type. */
public interface EntryStack<T> {
    EntryType<T> getType();

    /** The value, cast to what the caller expects. */
    <R> R castValue();

    boolean isEmpty();
}
