// Stand-in for EMI's EmiRecipeCategory (dev.emi.emi.api.recipe.EmiRecipeCategory): a plain replacement written from the mod's call sites.
package dev.emi.emi.api.recipe;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A category of EMI recipes, with its own tab. */
public class EmiRecipeCategory {
    private final ResourceLocation id;
    private final Component name;

    public EmiRecipeCategory(ResourceLocation id, Component name) {
        this.id = id;
        this.name = name;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getName() {
        return name;
    }
}
