// Stand-in for Minecraft's Language (net.minecraft.locale.Language): a plain replacement written from the mod's call sites.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.apache.logging.log4j.LogManager;

/**
 * Translations by key. Until the client injects its own (loaded from assets/<ns>/lang/en_us.json of
 * every namespace), the instance holds the classpath's assets/minecraft/lang/en_us.json, if any.
 */
public abstract class Language {
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static volatile Language instance = loadDefault();

    protected Language() {
    }

    public static Language getInstance() {
        return instance;
    }

    /** Internal: makes the given language the current one. */
    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);

    /** The text's styled code points, left to right. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> text.visit((style, string) -> FormattedCharSequence.forward(string, style).accept(sink)
                ? Optional.empty() : FormattedText.STOP_ITERATION, Style.EMPTY).isEmpty();
    }

    /** Reads a lang JSON object (key to text); %d and %f patterns become %s, as the formatter only knows %s. */
    public static void loadFromJson(InputStream input, BiConsumer<String, String> output) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet())
            output.accept(entry.getKey(), UNSUPPORTED_FORMAT.matcher(entry.getValue().getAsString()).replaceAll("%$1s"));
    }

    private static Language loadDefault() {
        Map<String, String> translations = new HashMap<>();
        try (InputStream input = Language.class.getResourceAsStream("/assets/minecraft/lang/en_us.json")) {
            if (input != null) loadFromJson(input, translations::put);
        } catch (IOException | RuntimeException e) {
            LogManager.getLogger().error("Couldn't read the default language file", e);
        }
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return translations.getOrDefault(key, fallback);
            }
        };
    }
}
