// Stand-in for NeoForge's ModConfigSpec (net.neoforged.neoforge.common.ModConfigSpec): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.neoforged.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A config layout built with {@link Builder}. Values live in memory (starting at their defaults) and are read
 * from and written to a TOML file, with their comments; a missing or invalid value takes its default and the
 * file is rewritten.
 */
public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger("ModConfigSpec");

    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(final List<ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public synchronized void load(final Path file) {
        this.file = file;
        boolean rewrite = true;
        CommentedConfig data = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                data = new TomlParser().parse(reader);
                rewrite = false;
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Config file {} is unreadable, using defaults: {}", file, e.toString());
            }
        }
        for (final ConfigValue<?> value : values) {
            if (!value.accept(data == null ? null : data.get(value.path))) {
                if (data != null) {
                    LOGGER.warn("Config value {} in {} is missing or invalid, using the default", String.join(".", value.path), file);
                }
                rewrite = true;
            }
        }
        if (rewrite) {
            save();
        }
    }

    @Override
    public boolean has(final List<String> path) {
        return values.stream().anyMatch(value -> value.path.equals(path));
    }

    @Override
    public synchronized void save() {
        if (file == null) {
            return;
        }
        final CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        for (final ConfigValue<?> value : values) {
            data.set(value.path, value.get());
            if (value.comment != null) {
                data.setComment(value.path, value.comment);
            }
        }
        try {
            Files.createDirectories(file.getParent());
            new TomlWriter().write(data, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Defines values in nested sections; each value takes the comment given just before it. */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(final String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(final String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(final String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public BooleanValue define(final String path, final boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        public <T> ConfigValue<T> define(final String path, final T defaultValue) {
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue, defaultValue.getClass()::isInstance, takeComment()));
        }

        public IntValue defineInRange(final String path, final int defaultValue, final int min, final int max) {
            final String comment = takeComment();
            final String range = "Range: " + min + " ~ " + max;
            return add(new IntValue(fullPath(path), defaultValue, min, max, comment == null ? range : comment + "\n" + range));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(final List<String> path, final Supplier<List<? extends T>> defaultSupplier,
                final Supplier<T> newElementSupplier, final Predicate<Object> elementValidator) {
            final List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return add(new ConfigValue<>(full, defaultSupplier, value -> value instanceof List<?> list && list.stream().allMatch(elementValidator), takeComment()));
        }

        /** Runs the consumer on this builder, then builds the spec. */
        public <T> Pair<T, ModConfigSpec> configure(final Function<Builder, T> consumer) {
            final T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ModConfigSpec build() {
            final ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            return spec;
        }

        private List<String> fullPath(final String path) {
            final List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        private String takeComment() {
            final String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(final V value) {
            values.add(value);
            return value;
        }
    }

    /** A handle on one value: its path, its current value and its default. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final String comment;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private volatile T value;

        ConfigValue(final List<String> path, final Supplier<T> defaultSupplier, final Predicate<Object> validator, final String comment) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = comment;
            this.value = defaultSupplier.get();
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Gives the default from construction until a file is loaded, unlike NeoForge, whose
         * ConfigValue.get throws IllegalStateException while its config is not loaded.
         */
        @Override
        public T get() {
            return value;
        }

        /** Converts a value read from a file before it is validated. */
        Object adapt(final Object raw) {
            return raw;
        }

        /** Takes the read value if valid (true), otherwise the default (false). */
        @SuppressWarnings("unchecked")
        boolean accept(final Object raw) {
            final Object adapted = adapt(raw);
            final boolean valid = adapted != null && validator.test(adapted);
            value = valid ? (T) adapted : defaultSupplier.get();
            return valid;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(final List<String> path, final boolean defaultValue, final String comment) {
            super(path, () -> defaultValue, Boolean.class::isInstance, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(final List<String> path, final int defaultValue, final int min, final int max, final String comment) {
            super(path, () -> defaultValue, value -> value instanceof Integer i && i >= min && i <= max, comment);
        }

        @Override
        Object adapt(final Object raw) {
            return raw instanceof Long l && l == l.intValue() ? Integer.valueOf(l.intValue()) : raw;
        }
    }
}
