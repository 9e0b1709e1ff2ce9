// Stand-in for REI's mod entry (internal to the REI stand-in): finds the @REIPluginClient plugins and reloads REI when the game's recipes reach the client.
package me.shedaniel.rei;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.forge.REIPluginClient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.ClassScanner;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Each time the client receives recipes (join, /reload) REI reloads its registries with its plugins. */
@Mod(value = "roughlyenoughitems", dist = Dist.CLIENT)
public final class ReiMod {
    private static final Logger LOGGER = LogManager.getLogger("REI");
    private final List<REIClientPlugin> plugins = new ArrayList<>();

    public ReiMod() {
        for (Class<?> type : ClassScanner.annotatedWith(REIPluginClient.class)) {
            try {
                plugins.add((REIClientPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                LOGGER.error("Cannot load REI plugin {}", type.getName(), e);
            }
        }
        NeoForge.EVENT_BUS.addListener((final RecipesUpdatedEvent event) -> ReiRegistry.INSTANCE.reload(event.getRecipeManager(), plugins));
    }
}
