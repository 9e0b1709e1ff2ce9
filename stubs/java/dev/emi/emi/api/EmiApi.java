// Stand-in for EMI's EmiApi (dev.emi.emi.api.EmiApi): a plain replacement written from the mod's call sites.
package dev.emi.emi.api;

import dev.emi.emi.EmiMod;
import dev.emi.emi.api.recipe.EmiRecipeManager;

/** Entry point to EMI's state. */
public final class EmiApi {
    private EmiApi() {
    }

    /** EMI's recipes; empty until the client has received the game's recipes. */
    public static EmiRecipeManager getRecipeManager() {
        return EmiMod.getRecipeManager();
    }
}
