// Stand-in for EMI's EmiStack (dev.emi.emi.api.stack.EmiStack): a plain replacement written from the mod's call sites.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import org.jetbrains.annotations.Nullable;

/** One stack: an item or a fluid (its key) with component changes and an amount (count, or millibuckets). */
public class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(null, null, DataComponentPatch.EMPTY, 0);
    private final @Nullable Object key;
    private final @Nullable ResourceLocation id;
    private final DataComponentPatch componentChanges;
    private final long amount;

    private EmiStack(@Nullable Object key, @Nullable ResourceLocation id, DataComponentPatch componentChanges, long amount) {
        this.key = key;
        this.id = id;
        this.componentChanges = componentChanges;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY
                : new EmiStack(stack.getItem(), BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getComponentsPatch(), stack.getCount());
    }

    public static EmiStack of(Fluid fluid, long amount) {
        return new EmiStack(fluid, BuiltInRegistries.FLUID.getKey(fluid), DataComponentPatch.EMPTY, amount);
    }

    /** The Item or Fluid this is a stack of; null when empty. */
    public @Nullable Object getKey() {
        return key;
    }

    public @Nullable ResourceLocation getId() {
        return id;
    }

    public DataComponentPatch getComponentChanges() {
        return componentChanges;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public boolean isEmpty() {
        return key == null || amount <= 0;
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
