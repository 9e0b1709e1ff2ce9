/*
 * Lists, as constant data, the integrations IntegrationManager tries to load, in the order they
 * are loaded and reported. Each entry gives a config id, the mod id that must be installed, the
 * fully qualified entry class for reflection, and a description. In every entry the config id
 * equals the mod id, so disabling one uses the mod's own id. Adding an integration means appending
 * an entry whose class implements IntegrationEntry and has a no-argument constructor. A wrong
 * class name is not caught at compile time: it surfaces as a FAILED report at load.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;

/** Declarative catalogue of the external integrations Cookbook may register. */
final class IntegrationDescriptors {

    static final List<IntegrationManager.IntegrationDescriptor> DESCRIPTORS = List.of(
            new IntegrationManager.IntegrationDescriptor(
                    "farmersdelight", "farmersdelight",
                    "com.ralnotia.lunchtimecookbook.integration.food.farmersdelight.FarmersDelightIntegration",
                    "Cooking pot (container, cook time, XP), cutting board (tool, chance outputs), feast/pie blocks"),
            new IntegrationManager.IntegrationDescriptor(
                    "create", "create",
                    "com.ralnotia.lunchtimecookbook.integration.food.create.CreateIntegration",
                    "Processing recipes: fluids, chance outputs, heat, duration, machine; deploying"),
            new IntegrationManager.IntegrationDescriptor(
                    "brewinandchewin", "brewinandchewin",
                    "com.ralnotia.lunchtimecookbook.integration.food.brewinandchewin.BrewinAndChewinIntegration",
                    "Keg fermenting (fluid in/out, temperature, time) and keg pouring (fluid + container)"),
            new IntegrationManager.IntegrationDescriptor(
                    "kaleidoscope_cookery", "kaleidoscope_cookery",
                    "com.ralnotia.lunchtimecookbook.integration.food.kaleidoscope.KaleidoscopeCookeryIntegration",
                    "Pot, stockpot, chopping board, steamer, bamboo tray, teapot, millstone, food blocks"),
            new IntegrationManager.IntegrationDescriptor(
                    "kaleidoscope_tavern", "kaleidoscope_tavern",
                    "com.ralnotia.lunchtimecookbook.integration.food.kaleidoscope.KaleidoscopeTavernIntegration",
                    "Barrel (base fluid, carrier), pressing tub (fluid output)"));

    private IntegrationDescriptors() {}
}
