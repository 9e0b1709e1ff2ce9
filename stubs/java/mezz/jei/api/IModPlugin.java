// Stand-in for JEI's IModPlugin (mezz.jei.api.IModPlugin): a plain replacement written from the mod's call sites.
package mezz.jei.api;

import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

/** A plugin JEI finds by its {@link JeiPlugin} annotation; JEI hands it the runtime once its recipes are loaded. */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }

    default void onRuntimeUnavailable() {
    }
}
