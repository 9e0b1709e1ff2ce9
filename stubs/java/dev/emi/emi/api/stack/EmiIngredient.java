// Stand-in for EMI's EmiIngredient (dev.emi.emi.api.stack.EmiIngredient): a plain replacement written from the mod's call sites.
package dev.emi.emi.api.stack;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;

/** A recipe slot: one or more stacks that may fill it, with an amount and a chance. */
public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    boolean isEmpty();

    long getAmount();

    float getChance();

    /** The stacks a game ingredient accepts (tags resolved now), one of each. */
    static EmiIngredient of(Ingredient ingredient) {
        List<EmiStack> stacks = Arrays.stream(ingredient.getItems()).map(EmiStack::of).filter(stack -> !stack.isEmpty()).toList();
        return stacks.isEmpty() ? EmiStack.EMPTY : stacks.size() == 1 ? stacks.get(0) : new ListEmiIngredient(stacks, 1);
    }
}
