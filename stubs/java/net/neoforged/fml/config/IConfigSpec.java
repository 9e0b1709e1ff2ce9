// Stand-in for FML's IConfigSpec (net.neoforged.fml.config.IConfigSpec): a plain replacement written from the mod's call sites.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.List;

/** A config's layout and values, read from and written to one file. */
public interface IConfigSpec {
    /** Internal: reads the values from the file (invalid or missing ones take their defaults, and the file is rewritten). */
    void load(Path file);

    /** Internal: whether a value is defined at this path. */
    boolean has(List<String> path);

    /** Internal: writes the current values, with their comments, to the file last loaded. */
    void save();
}
