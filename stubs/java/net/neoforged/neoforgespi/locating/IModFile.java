// Stand-in for NeoForge SPI's IModFile (net.neoforged.neoforgespi.locating.IModFile): a plain replacement written from the mod's call sites.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

/** The jar or directory a mod was found in. */
public interface IModFile {
    Path getFilePath();
}
