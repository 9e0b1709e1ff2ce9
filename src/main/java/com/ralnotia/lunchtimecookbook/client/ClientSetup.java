/*
 * Wires client-only behaviour onto two buses. The mod bus gets reload, config, model and renderer
 * registration. The game bus gets listeners that invalidate the shared Catalogue singleton when
 * recipes, tags or the general config change, and that clear its world state on logout. Tick
 * listeners for SelfTest and PerformanceTour are added only when their static flags are set at
 * construction. Config handling and tooltip colouring both test identity: of the config spec, or
 * of the open screen's type.
 */
package com.ralnotia.lunchtimecookbook.client;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;
import com.ralnotia.lunchtimecookbook.catalogue.CatalogueLoader;
import com.ralnotia.lunchtimecookbook.catalogue.CommandRegistrar;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeBookScreen;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookStandRenderer;
import com.ralnotia.lunchtimecookbook.catalogue.FluidHelper;
import com.ralnotia.lunchtimecookbook.catalogue.Generation;
import com.ralnotia.lunchtimecookbook.catalogue.GuiDraw;
import com.ralnotia.lunchtimecookbook.catalogue.ModBlockEntities;
import com.ralnotia.lunchtimecookbook.catalogue.ModConfigs;
import com.ralnotia.lunchtimecookbook.catalogue.PerformanceTour;
import com.ralnotia.lunchtimecookbook.catalogue.Profiler;
import com.ralnotia.lunchtimecookbook.catalogue.RulesLoader;
import com.ralnotia.lunchtimecookbook.catalogue.SelfTest;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

/**
 * The client half of the mod: reload listeners, models, renderers, client commands and
 * the listeners that invalidate the catalogue when recipes or tags arrive.
 */
@Mod(value = LunchtimeCookbook.MOD_ID, dist = Dist.CLIENT)
public final class ClientSetup {

    /**
     * Runs for every load or reload of any of this mod's configs. Only the interface spec is
     * applied, so a general-spec event returns here at once.
     */
    private static void applyClientConfig(final ModConfig config) {

        if (config.getSpec() != ModConfigs.INTERFACE_SPEC) {

            return;
        }


        // While the performance tour is enabled, the config never changes the profiler state.
        if (PerformanceTour.enabled) {

            return;
        }


        Profiler.setEnabled(Boolean.getBoolean("lunchtimecookbook.diagnostics") || ModConfigs.INTERFACE.diagnostics.get());
    }

    /**
     * @param modBus the mod event bus
     */
    public ClientSetup(final IEventBus modBus) {

        modBus.addListener((final RegisterClientReloadListenersEvent event) -> event.registerReloadListener(new RulesLoader()));

        modBus.addListener((final ModConfigEvent.Loading event) -> applyClientConfig(event.getConfig()));

        modBus.addListener((final ModConfigEvent.Reloading event) -> {

            // One listener handles both specs. The interface spec updates the profiler through
            // applyClientConfig, and the general spec triggers a catalogue rebuild below.
            applyClientConfig(event.getConfig());


            // A changed common config rebuilds the catalogue on the client thread.
            if (event.getConfig().getSpec() == ModConfigs.GENERAL_SPEC) {

                // execute hands the invalidation to the client thread, so the catalogue is rebuilt
                // there whichever thread delivered the reload.
                Minecraft.getInstance().execute(() -> CatalogueLoader.getInstance().invalidate("common config changed", true));
            }
        });


        modBus.addListener((final ModelEvent.RegisterAdditional event) -> {

            // Both texture locations are registered as extra models so they load with the rest,
            // for the stand renderer to draw.
            event.register(FluidHelper.standaloneModelLocation(CookbookStandRenderer.PAGE_MODEL));


            event.register(FluidHelper.standaloneModelLocation(CookbookStandRenderer.RIBBON_MODEL));
        });

        modBus.addListener((final EntityRenderersEvent.RegisterRenderers event) -> event.registerBlockEntityRenderer(ModBlockEntities.cookbookStand.get(), CookbookStandRenderer::new));


        final var bus = NeoForge.EVENT_BUS;

        bus.addListener((final RecipesUpdatedEvent event) -> CatalogueLoader.getInstance().invalidate("recipes received", true));

        bus.addListener((final TagsUpdatedEvent event) -> {

            // Only tags synced from the server count; tag updates with any other cause are ignored
            // by this listener.
            if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED) {

                // The generation is advanced before invalidating, so the rebuild that follows sees
                // the new generation.
                Generation.advance();
                CatalogueLoader.getInstance().invalidate("tags received", true);
            }
        });

        if (SelfTest.ENABLED) {

            bus.addListener((final ClientTickEvent.Post event) -> SelfTest.tick());

        }

        if (PerformanceTour.enabled) {

            bus.addListener((final ClientTickEvent.Post event) -> PerformanceTour.tick());

        }

        if (PerformanceTour.enabled) {

            // While the tour runs, use and attack clicks are swallowed and recorded.
            bus.addListener((final InputEvent.InteractionKeyMappingTriggered event) -> {

                // Key mappings other than use and attack pass through untouched.
                if (!(event.isUseItem() || event.isAttack())) {

                    return;
                }


                // Cancelling stops the interaction and setSwingHand(false) stops the arm swing, so
                // a click during the tour only gets counted.
                event.setCanceled(true);
                event.setSwingHand(false);
                PerformanceTour.recordStrayClick();
            });
        }

        bus.addListener((final ClientPlayerNetworkEvent.LoggingOut event) -> CatalogueLoader.getInstance().onWorldLeft());

        // Success messages go through sendSuccess with logging off, so they are not broadcast to
        // operators; failures go through sendFailure.
        bus.addListener((final RegisterClientCommandsEvent event) -> new CommandRegistrar<>((source, message) -> source.sendSuccess(() -> message, false), CommandSourceStack::sendFailure).register(event.getDispatcher()));

        // Cookbook colours for tooltips drawn on the cookbook screen.
        bus.addListener((final RenderTooltipEvent.Color event) -> {

            // Colours are ARGB and apply only while a RecipeBookScreen is open, so tooltips
            // elsewhere keep their defaults.
            if (Minecraft.getInstance().screen instanceof RecipeBookScreen) {

                event.setBackground(GuiDraw.COLOR_SHADOW);
                event.setBorderStart(GuiDraw.COLOR_CARAMEL);
                event.setBorderEnd(GuiDraw.COLOR_MID_BROWN);
            }
        });
    }
}
