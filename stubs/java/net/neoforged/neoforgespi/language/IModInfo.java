// Stand-in for NeoForge SPI's IModInfo (net.neoforged.neoforgespi.language.IModInfo): a plain replacement written from the mod's call sites.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/** One mod's metadata, as read from its mods toml. */
public interface IModInfo {
    String getModId();

    String getDisplayName();

    ArtifactVersion getVersion();
}
