// Stand-in for JEI's IJeiRuntime (mezz.jei.api.runtime.IJeiRuntime): a plain replacement written from the mod's call sites.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

/** JEI once its recipes are loaded; handed to plugins in onRuntimeAvailable. */
public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IJeiHelpers getJeiHelpers();
}
