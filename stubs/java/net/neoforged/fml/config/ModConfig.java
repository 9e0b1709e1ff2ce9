// Stand-in for FML's ModConfig (net.neoforged.fml.config.ModConfig): a plain replacement written from the mod's call sites.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

/** One registered config file: {@code <config dir>/<modid>-<type>.toml}. */
public class ModConfig {
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(final Type type, final IConfigSpec spec, final ModContainer container) {
        this.spec = spec;
        this.container = container;
        this.fileName = container.getModInfo().getModId() + "-" + type.extension() + ".toml";
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public Path getFullPath() {
        // This stub resolves SERVER configs in the shared config directory as well. FML keeps them
        // per world instead.
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    ModContainer getContainer() {
        return container;
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
