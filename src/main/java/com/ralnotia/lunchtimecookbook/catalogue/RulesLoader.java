/*
 * Each client resource reload reads every .json under cookbook_rules into a fresh ItemRules, then
 * swaps it in through volatile fields so readers see either the old set or the new one. A running
 * hash over each accepted file's location and parsed content decides the catalogue's fate: a
 * changed hash invalidates it, an unchanged hash with a new language relabels it, otherwise the
 * avoided invalidation is counted. The first reload only records the baseline.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Reloads cookbook rules whenever client resources reload. Only a changed rule set, by content
 * digest, invalidates the catalogue; a changed language only relabels it.
 */
public final class RulesLoader implements ResourceManagerReloadListener {
    private static volatile ItemRules rules = new ItemRules();
    private static volatile List<String> loadedFiles = List.of();
    /**
     * Long.MIN_VALUE marks that no reload has happened yet; this field and lastLanguage are
     * written only by the reload.
     */
    private static long lastHash = Long.MIN_VALUE;
    private static String lastLanguage;

    /**
     * Folded digest of the loaded rule files.
     */
    private static volatile long rulesFingerprint;

    public static ItemRules getRules() {
        return rules;
    }

    public static List<String> getLoadedFiles() {
        return loadedFiles;
    }

    public static long getRulesFingerprint() {
        return rulesFingerprint;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        Map<ResourceLocation, Resource> files = resourceManager.listResources("cookbook_rules", location -> location.getPath().endsWith(".json"));
        // Load order: the mod's own namespace first, then the others by namespace and path.
        List<ResourceLocation> ordered = new ArrayList<>(files.keySet());
        // Sort key 0 for the mod's namespace puts its files first, e.g. lunchtimecookbook:z.json
        // before alpha:a.json, then the rest by namespace and path.
        ordered.sort(Comparator.comparing((ResourceLocation location) -> "lunchtimecookbook".equals(location.getNamespace()) ? 0 : 1)
            .thenComparing(ResourceLocation::getNamespace)
            .thenComparing(ResourceLocation::getPath));
        ItemRules loaded = new ItemRules();
        List<String> names = new ArrayList<>();
        // Multiplying by 31 per file makes the hash depend on load order as well as on content.
        long hash = 1125899906842597L;
        for (ResourceLocation location : ordered) {
            try (Reader reader = files.get(location).openAsReader()) {
                JsonElement element = JsonParser.parseReader(reader);
                // A non-object root is recorded as a warning and left out of both the hash and the
                // loaded names.
                if (!element.isJsonObject()) {
                    loaded.warnings.add(location + ": root is not a JSON object");
                } else {
                    loaded.load(element.getAsJsonObject(), location.toString());
                    // The parsed element is re-serialised, so whitespace-only edits to a file
                    // leave the hash unchanged.
                    hash = hash * 31 + (location + "=" + element).hashCode();
                    names.add(location.toString());
                }
            } catch (Exception exception) {
                // Read and parse failures become warnings carrying the exception message; the file
                // is left out of the hash and names.
                loaded.warnings.add(location + ": " + exception.getMessage());
            }
        }
        for (String warning : loaded.warnings) {
            LunchtimeCookbook.LOGGER.warn("Cookbook rules: {}", warning);
        }
        LunchtimeCookbook.LOGGER.info("Loaded {} cookbook rule file(s); {} recipe type rules.", names.size(), loaded.recipeTypes.size());
        // The new rule set replaces the old one only after every file has been processed.
        rules = loaded;
        loadedFiles = List.copyOf(names);
        rulesFingerprint = hash;

        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        boolean initial = lastHash == Long.MIN_VALUE;
        // A rules change takes priority; the language is compared only when the hash is unchanged.
        if (!initial && hash != lastHash) {
            CatalogueLoader.getInstance().invalidate("cookbook rules changed", true);
        } else if (!initial && !language.equals(lastLanguage)) {
            CatalogueLoader.getInstance().relabel();
        } else if (!initial) {
            // Rules and language unchanged: keep the catalogue.
            Profiler.increment("catalogue.invalidations.avoided");
        }
        // Recorded after the comparison, so the next reload compares against this one.
        lastHash = hash;
        lastLanguage = language;
    }
}
