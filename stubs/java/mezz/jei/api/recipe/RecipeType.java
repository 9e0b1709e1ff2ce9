// Stand-in for JEI's RecipeType (mezz.jei.api.recipe.RecipeType): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/** A JEI recipe type (one per category), identified by its uid; {@code T} is the class of its recipes. */
public final class RecipeType<T> {
    private final ResourceLocation uid;

    public RecipeType(ResourceLocation uid) {
        this.uid = uid;
    }

    public ResourceLocation getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RecipeType<?> type && type.uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return uid.toString();
    }
}
