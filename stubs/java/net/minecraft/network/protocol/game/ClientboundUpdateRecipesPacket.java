// Stand-in for Minecraft's ClientboundUpdateRecipesPacket (net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket): a plain replacement written from the mod's call sites.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.item.crafting.RecipeHolder;

/** The server's recipes on their way to the client (the mod's unregistered mixin targets this class). */
public class ClientboundUpdateRecipesPacket {
    private final List<RecipeHolder<?>> recipes;

    public ClientboundUpdateRecipesPacket(Collection<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public List<RecipeHolder<?>> getRecipes() {
        return recipes;
    }
}
