// Stand-in for NeoForge's NeoForgeVersion (net.neoforged.neoforge.internal.versions.neoforge.NeoForgeVersion): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.internal.versions.neoforge;

import net.neoforged.fml.ModList;

/** The NeoForge version, as the mod list knows it. */
public final class NeoForgeVersion {
    private NeoForgeVersion() {
    }

    public static String getVersion() {
        return ModList.get().getModContainerById("neoforge").map(c -> c.getModInfo().getVersion().toString()).orElse("0.0.0");
    }
}
