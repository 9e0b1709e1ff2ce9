// Stand-in for FML's config tracking (internal to the stand-in loader): loads, reloads and edits the registered config files.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.neoforged.fml.event.config.ModConfigEvent;

/** The registered config files, by file name. */
public final class ConfigTracker {
    private static final Map<String, ModConfig> CONFIGS = new LinkedHashMap<>();

    private ConfigTracker() {
    }

    /** Internal: called by ModContainer.registerConfig. */
    public static synchronized void register(final ModConfig config) {
        if (CONFIGS.putIfAbsent(config.getFileName(), config) != null) {
            throw new IllegalStateException("Config file registered twice: " + config.getFileName());
        }
    }

    /** Internal: called by ModLoader after registration; loads every file and posts ModConfigEvent.Loading. */
    public static synchronized void loadConfigs() {
        for (final ModConfig config : CONFIGS.values()) {
            config.getSpec().load(config.getFullPath());
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /**
     * Internal: re-reads one file (name with or without ".toml") and posts ModConfigEvent.Reloading on the owning
     * mod's bus. Throws IllegalArgumentException for an unknown file.
     */
    public static synchronized void reload(final String fileName) {
        final ModConfig config = byName(fileName);
        config.getSpec().load(config.getFullPath());
        config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
    }

    /**
     * Internal: the launcher's {@code config FILE KEY VALUE}. Writes KEY (dotted path) = VALUE into the file, then
     * reloads it. VALUE is read as a TOML value (true, 3, ["a", "b"], "text"); anything else is a plain string.
     * Throws IllegalArgumentException for an unknown file or key.
     */
    public static synchronized void editAndReload(final String fileName, final String key, final String value) {
        final ModConfig config = byName(fileName);
        final List<String> path = Arrays.asList(key.split("\\."));
        if (!config.getSpec().has(path)) {
            throw new IllegalArgumentException("Unknown key " + key + " in config " + config.getFileName());
        }
        final Path file = config.getFullPath();
        try {
            CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    data = new TomlParser().parse(reader);
                }
            }
            Object parsed;
            try {
                parsed = new TomlParser().parse("v = " + value).get("v");
            } catch (RuntimeException e) {
                parsed = value;
            }
            data.set(path, parsed);
            Files.createDirectories(file.getParent());
            new TomlWriter().write(data, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reload(config.getFileName());
    }

    private static ModConfig byName(final String fileName) {
        final ModConfig config = CONFIGS.get(fileName.endsWith(".toml") ? fileName : fileName + ".toml");
        if (config == null) {
            throw new IllegalArgumentException("Unknown config file " + fileName + "; known: " + String.join(", ", CONFIGS.keySet()));
        }
        return config;
    }
}
