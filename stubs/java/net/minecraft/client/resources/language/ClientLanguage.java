// Stand-in for Minecraft's ClientLanguage (net.minecraft.client.resources.language.ClientLanguage): a plain replacement written from the mod's call sites.
package net.minecraft.client.resources.language;

import java.util.Map;

import net.minecraft.locale.Language;

/** The client's translations, read from the lang files. */
public class ClientLanguage extends Language {
    private final Map<String, String> storage;

    public ClientLanguage(Map<String, String> storage) {
        this.storage = storage;
    }

    @Override
    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }
}
