// Stand-in for NeoForge SPI's IModFileInfo (net.neoforged.neoforgespi.language.IModFileInfo): a plain replacement written from the mod's call sites.
package net.neoforged.neoforgespi.language;

import java.util.List;

import net.neoforged.neoforgespi.locating.IModFile;

/** One metadata file and the installed mods it declares. */
public interface IModFileInfo {
    IModFile getFile();

    List<IModInfo> getMods();
}
