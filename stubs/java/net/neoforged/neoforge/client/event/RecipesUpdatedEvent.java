// Stand-in for NeoForge's RecipesUpdatedEvent (net.neoforged.neoforge.client.event.RecipesUpdatedEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.Event;

/** Posted on the game bus when the client has received the server's recipes. */
public class RecipesUpdatedEvent extends Event {
    private final RecipeManager recipeManager;

    public RecipesUpdatedEvent(final RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
