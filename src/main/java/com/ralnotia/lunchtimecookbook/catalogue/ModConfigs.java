/*
 * Declares two NeoForge config specs and holds the handles through which the rest of the mod reads
 * their settings. Each inner class's constructor receives a builder and defines its settings in
 * named sections. The static block then pairs each instance with the spec built from it. The
 * handles are final fields filled during that build, so they exist as soon as this class is
 * initialized.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The mod's two config specs: general settings (discovery, filters, integrations) and interface and performance
 * settings.
 */
public final class ModConfigs {

    public static final GeneralConfig GENERAL;
    public static final ModConfigSpec GENERAL_SPEC;
    public static final InterfaceConfig INTERFACE;
    public static final ModConfigSpec INTERFACE_SPEC;

    static {
        // configure runs the constructor on the builder, then builds the spec and returns both.
        // Each spec gets a fresh builder, so the two sets of settings stay apart.
        Pair<GeneralConfig, ModConfigSpec> general = new ModConfigSpec.Builder().configure(GeneralConfig::new);
        GENERAL = general.getLeft();
        GENERAL_SPEC = general.getRight();

        Pair<InterfaceConfig, ModConfigSpec> iface = new ModConfigSpec.Builder().configure(InterfaceConfig::new);
        INTERFACE = iface.getLeft();
        INTERFACE_SPEC = iface.getRight();
    }

    private ModConfigs() {
    }

    // Element validator for the string-list settings.
    private static boolean isString(Object value) {
        // instanceof is false for null, so a null element fails just as a number or any other
        // non-string does.
        return value instanceof String;
    }

    /**
     * General settings: discovery rules, filters and integrations.
     */
    public static final class GeneralConfig {

        /**
         * Each field is a handle on one setting, and callers read the current value through it.
         */
        public final BooleanValue portableCookbookEnabled;

        public final BooleanValue showIngredientsInAllTab;
        public final ConfigValue<List<? extends String>> customCategoryAssignments;
        /**
         * The spec holds this within 1 to 10, with a default of 3.
         */
        public final IntValue maxPreparationChainDepth;

        public final ConfigValue<List<? extends String>> excludedItemIds;
        public final ConfigValue<List<? extends String>> excludedRecipeIds;
        public final ConfigValue<List<? extends String>> excludedRecipeTypes;
        public final ConfigValue<List<? extends String>> includedAdditionalItemIds;
        /**
         * Uses the same 'mod:recipe_type=Display Name' form that parseDisplayNames reads.
         */
        public final ConfigValue<List<? extends String>> workstationAliases;

        public final BooleanValue useEmi;
        public final BooleanValue useJei;
        public final ConfigValue<List<? extends String>> disabledIntegrations;


        /**
         * Each push opens a named section and must be closed by its pop before the next one opens;
         * otherwise later settings would nest inside it. The sections here are general,
         * categories, filters and integrations.
         */
        GeneralConfig(ModConfigSpec.Builder builder) {
            builder.push("general");
            // A boolean defaulting to true; the comment lines are written above it in the config
            // file.
            this.portableCookbookEnabled = builder
                    .comment(
                            "Whether right-clicking the handheld Cookbook opens the cookbook.",
                            "Read by each player's own client: a server's value does not apply to players who join it."
                    )
                    .define("enablePortableCookbook", true);
            this.showIngredientsInAllTab = builder
                    .comment(
                            "Whether pure ingredients (flour, raw meat, crops) also appear in the 'All' bookmark.",
                            "They always appear under 'Ingredients'."
                    )
                    .define("showIngredientsInAllTab", true);
            // An integer limited to the range 1 to 10, with 3 as its default.
            this.maxPreparationChainDepth = builder
                    .comment(
                            "How many processing steps away from a food an item may be and still count as a culinary ingredient.",
                            "1 = only direct ingredients of foods; 3 = e.g. wheat -> flour -> dough -> bread."
                    )
                    .defineInRange("maxPreparationChainDepth", 3, 1, 10);
            builder.pop();

            builder.push("categories");
            // The path is relative to the open section, so this list sits under categories. It
            // defaults to empty, may stay empty, and every element must pass isString.
            this.customCategoryAssignments = builder
                    .comment(
                            "Category overrides. 'mod:item=category' adds, 'mod:item=-category' removes.",
                            "Categories: meals, snacks, baking, drinks, ingredients, preparation."
                    )
                    .defineListAllowEmpty(List.of("customCategoryAssignments"), List::of, () -> "", ModConfigs::isString);
            builder.pop();

            builder.push("filters");
            // The five filter lists share one shape: empty by default and strings only. The spec
            // checks only that each element is a string and does not parse its text.
            this.excludedItemIds = builder
                    .comment("Items never shown in the catalogue.")
                    .defineListAllowEmpty(List.of("excludedItemIds"), List::of, () -> "", ModConfigs::isString);
            this.excludedRecipeIds = builder
                    .comment("Recipe ids never shown.")
                    .defineListAllowEmpty(List.of("excludedRecipeIds"), List::of, () -> "", ModConfigs::isString);
            this.excludedRecipeTypes = builder
                    .comment("Recipe type ids (or EMI/JEI category ids) never shown.")
                    .defineListAllowEmpty(List.of("excludedRecipeTypes"), List::of, () -> "", ModConfigs::isString);
            this.includedAdditionalItemIds = builder
                    .comment("Items always shown as culinary entries even if not detected.")
                    .defineListAllowEmpty(List.of("includedAdditionalItemIds"), List::of, () -> "", ModConfigs::isString);
            this.workstationAliases = builder
                    .comment("Custom workstation names. Format: 'mod:recipe_type=Display Name'.")
                    .defineListAllowEmpty(List.of("workstationAliases"), List::of, () -> "", ModConfigs::isString);
            builder.pop();

            builder.push("integrations");
            // Both integration switches default to true.
            this.useEmi = builder
                    .comment("Read recipe displays registered with EMI when EMI is installed.")
                    .define("useEmi", true);
            this.useJei = builder
                    .comment(
                            "Read recipes registered with JEI when JEI is installed and EMI is not.",
                            "When EMI is installed, JEI plugins already reach the cookbook through EMI."
                    )
                    .define("useJei", true);
            this.disabledIntegrations = builder
                    .comment("Typed integrations to disable: farmersdelight, create, brewinandchewin, kaleidoscope_cookery, kaleidoscope_tavern.")
                    .defineListAllowEmpty(List.of("disabledIntegrations"), List::of, () -> "", ModConfigs::isString);
            builder.pop();
        }
    }

    /**
     * Interface and performance settings: sounds, restoration, sorting, scale, caching and diagnostics.
     */
    public static final class InterfaceConfig {

        public final BooleanValue playPageSounds;
        public final BooleanValue rememberLastPage;
        public final ConfigValue<String> defaultSort;
        public final IntValue bookScale;
        public final BooleanValue persistentIndexCache;
        public final BooleanValue diagnostics;

        /**
         * Two sections, interface and performance, each closed by its pop before the next opens.
         */
        InterfaceConfig(ModConfigSpec.Builder builder) {
            builder.push("interface");
            this.playPageSounds = builder
                    .comment("Play page-turn sounds when browsing.")
                    .define("playPageSounds", true);
            this.rememberLastPage = builder
                    .comment("Reopen the book on the last viewed bookmark, search and entry.")
                    .define("rememberLastPage", true);
            // A plain string setting with the default 'name_asc'; unlike the integer settings, it
            // has no range.
            this.defaultSort = builder
                    .comment("Initial sort: name_asc, name_desc, nutrition, saturation, recipes, mod.")
                    .define("defaultSort", "name_asc");
            // Limited to 0 to 6, default 0, where 0 selects the automatic size.
            this.bookScale = builder
                    .comment(
                            "Size of the book: 0 = automatic (the largest whole multiple of its pixel art that fits the",
                            "window), 1-6 = at most this multiple. Whole multiples keep the pixel art crisp; windows too",
                            "small for 1x shrink the book to fit."
                    )
                    .defineInRange("bookScale", 0, 0, 6);
            builder.pop();

            builder.push("performance");
            this.persistentIndexCache = builder
                    .comment(
                            "Remember the cookbook's recipe index between game sessions (in <game dir>/lunchtimecookbook/index-cache),",
                            "so the first opening in a session does not rediscover every recipe. A stored index is used only when",
                            "the recipes, tags, mods, resource packs, rules and settings it was built from are exactly the same;",
                            "otherwise it is rebuilt. '/cookbook cache clear' empties it."
                    )
                    .define("persistentIndexCache", true);
            // The only setting in these specs that defaults to false.
            this.diagnostics = builder
                    .comment(
                            "Record timings, allocation and cache counters of the cookbook's own work, for '/cookbook perf'.",
                            "Off by default: when off, the cookbook measures nothing."
                    )
                    .define("diagnostics", false);
            builder.pop();
        }
    }
}
