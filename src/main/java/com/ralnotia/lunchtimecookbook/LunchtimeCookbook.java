/*
 * Attaches the mod's four deferred registers to the mod event bus and registers one common and one
 * client config file, so that registry entries and config values exist before later loading events
 * need them.
 */
package com.ralnotia.lunchtimecookbook;

import com.ralnotia.lunchtimecookbook.catalogue.CookbookTabs;
import com.ralnotia.lunchtimecookbook.catalogue.ModBlockEntities;
import com.ralnotia.lunchtimecookbook.catalogue.ModBlocks;
import com.ralnotia.lunchtimecookbook.catalogue.ModConfigs;
import com.ralnotia.lunchtimecookbook.catalogue.ModItems;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeBookClient;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lunchtime Cookbook.
 *
 * <p>Common entry point: registers the mod's deferred registers and its config files.
 */
@Mod(LunchtimeCookbook.MOD_ID)
public final class LunchtimeCookbook {

    /** Mod id. */
    public static final String MOD_ID = "lunchtimecookbook";

    /** The mod's logger. */
    public static final Logger LOGGER = LogManager.getLogger("LunchtimeCookbook");

    /**
     * @param loadingBus the mod event bus
     * @param container  this mod's own container, for registering config
     */
    public LunchtimeCookbook(final IEventBus loadingBus, final ModContainer container) {

        // The registers are attached in the constructor so they are on the bus before its registry
        // events fire; each register only adds its entries once attached.
        ModBlocks.REGISTER.register(loadingBus);
        ModItems.items.register(loadingBus);
        ModBlockEntities.blockEntities.register(loadingBus);
        CookbookTabs.tabs.register(loadingBus);

        // A COMMON config loads on both sides and a CLIENT config only on the client, where
        // ClientSetup applies both specs.
        container.registerConfig(ModConfig.Type.COMMON, ModConfigs.GENERAL_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ModConfigs.INTERFACE_SPEC);

        // Starts the client's per-session book state; does nothing on a dedicated server.
        RecipeBookClient.init();
    }
}
