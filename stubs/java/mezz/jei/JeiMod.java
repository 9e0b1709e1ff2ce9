// Stand-in for JEI's mod entry (internal to the JEI stand-in): finds the @JeiPlugin plugins and hands them a runtime once the game's recipes reach the client.
package mezz.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.IJeiRuntime;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.ClassScanner;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each time the client receives recipes (join, /reload) a new runtime is built from them and handed to every plugin
 * (after telling them the old one is gone); leaving the world takes the runtime away.
 */
@Mod(value = "jei", dist = Dist.CLIENT)
public final class JeiMod {
    private static final Logger LOGGER = LogManager.getLogger("JEI");
    private final List<IModPlugin> plugins = new ArrayList<>();
    private boolean running;

    public JeiMod() {
        for (Class<?> type : ClassScanner.annotatedWith(JeiPlugin.class)) {
            try {
                plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                LOGGER.error("Cannot load JEI plugin {}", type.getName(), e);
            }
        }
        NeoForge.EVENT_BUS.addListener((final RecipesUpdatedEvent event) -> start(new JeiRuntime(event.getRecipeManager())));
        NeoForge.EVENT_BUS.addListener((final ClientPlayerNetworkEvent.LoggingOut event) -> stop());
    }

    private void start(IJeiRuntime runtime) {
        stop();
        running = true;
        for (IModPlugin plugin : plugins) {
            try {
                plugin.onRuntimeAvailable(runtime);
            } catch (RuntimeException e) {
                LOGGER.error("JEI plugin {} failed on runtime start", plugin.getPluginUid(), e);
            }
        }
    }

    private void stop() {
        if (!running) {
            return;
        }
        running = false;
        for (IModPlugin plugin : plugins) {
            try {
                plugin.onRuntimeUnavailable();
            } catch (RuntimeException e) {
                LOGGER.error("JEI plugin {} failed on runtime stop", plugin.getPluginUid(), e);
            }
        }
    }
}
