// Stand-in for EMI's list ingredient (internal to the EMI stand-in): a slot that accepts any of several stacks.
package dev.emi.emi.api.stack;

import java.util.List;

/** Several stacks that may fill one slot. */
record ListEmiIngredient(List<EmiStack> stacks, long amount) implements EmiIngredient {
    @Override
    public List<EmiStack> getEmiStacks() {
        return stacks;
    }

    @Override
    public boolean isEmpty() {
        return stacks.stream().allMatch(EmiStack::isEmpty);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public float getChance() {
        return 1.0F;
    }
}
