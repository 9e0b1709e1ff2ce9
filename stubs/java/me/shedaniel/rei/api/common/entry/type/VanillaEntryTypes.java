// Stand-in for REI's VanillaEntryTypes (me.shedaniel.rei.api.common.entry.type.VanillaEntryTypes): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.entry.type;

import dev.architectury.fluid.FluidStack;
import net.minecraft.world.item.ItemStack;

/** The entry types of item stacks and fluid stacks. */
public final class VanillaEntryTypes {
    public static final EntryType<ItemStack> ITEM = new EntryType<>() {
    };
    public static final EntryType<FluidStack> FLUID = new EntryType<>() {
    };

    private VanillaEntryTypes() {
    }
}
