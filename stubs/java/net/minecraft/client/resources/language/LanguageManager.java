// Stand-in for Minecraft's LanguageManager (net.minecraft.client.resources.language.LanguageManager): a plain replacement written from the mod's call sites.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The selected language (always en_us); a reload reads every assets/<ns>/lang/en_us.json into Language. */
public class LanguageManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LogManager.getLogger();
    public static final String DEFAULT_LANGUAGE_CODE = "en_us";

    /**
     * Always en_us here, whatever the options say; Minecraft returns the language the player
     * selected.
     */
    public String getSelected() {
        return DEFAULT_LANGUAGE_CODE;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resources) {
        Map<String, String> translations = new HashMap<>();
        // Only en_us files are read; Minecraft also loads the selected language on top of the
        // en_us defaults.
        Map<ResourceLocation, Resource> files = new TreeMap<>(resources.listResources("lang",
                file -> file.getPath().equals("lang/" + DEFAULT_LANGUAGE_CODE + ".json")));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            try (InputStream input = file.getValue().open()) {
                Language.loadFromJson(input, translations::put);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read {}: {}", file.getKey(), e.toString());
            }
        }
        Language.inject(new ClientLanguage(translations));
    }
}
