// Stand-in for FML's FMLPaths (net.neoforged.fml.loading.FMLPaths): a plain replacement written from the mod's call sites.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Game directories. The launcher sets the game directory; the config directory is its "config" folder. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private static Path gameDir = Path.of("run").toAbsolutePath().normalize();

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }

    /** Internal: called by the launcher with --gameDir; creates the game and config directories. */
    public static void loadAbsolutePaths(final Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
