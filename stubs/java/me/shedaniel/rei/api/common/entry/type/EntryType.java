// Stand-in for REI's EntryType (me.shedaniel.rei.api.common.entry.type.EntryType): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.entry.type;

/** A kind of entry; each kind is one constant instance (see VanillaEntryTypes). */
public interface EntryType<T> {
}
