// Stand-in for REI's ReloadStage (me.shedaniel.rei.api.common.registry.ReloadStage): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.registry;

/** The stages of an REI reload, in order. */
public enum ReloadStage {
    START,
    END
}
