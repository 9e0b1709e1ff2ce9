// Stand-in for REI's EntryIngredient (me.shedaniel.rei.api.common.entry.EntryIngredient): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.entry;

import java.util.List;

/** One slot: the entries it accepts or shows. */
public interface EntryIngredient extends List<EntryStack<?>> {
}
