// Stand-in for NeoForge's SizedFluidIngredient (net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.fluids.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/** A recipe input of one fluid, or of any fluid in a tag, in a given amount. */
public final class SizedFluidIngredient {
    private final Supplier<List<Fluid>> fluids;
    private final int amount;

    private SizedFluidIngredient(final Supplier<List<Fluid>> fluids, final int amount) {
        this.fluids = fluids;
        this.amount = amount;
    }

    public static SizedFluidIngredient of(final Fluid fluid, final int amount) {
        return new SizedFluidIngredient(() -> List.of(fluid), amount);
    }

    /** The tag is resolved when the fluids are asked for, so it sees the tags bound at that time. */
    public static SizedFluidIngredient of(final TagKey<Fluid> tag, final int amount) {
        return new SizedFluidIngredient(() -> {
            final List<Fluid> members = new ArrayList<>();
            for (final Holder<Fluid> holder : BuiltInRegistries.FLUID.getTagOrEmpty(tag)) {
                members.add(holder.value());
            }
            return members;
        }, amount);
    }

    /** One stack per accepted fluid, each of the ingredient's amount. */
    public FluidStack[] getFluids() {
        return fluids.get().stream().map(fluid -> new FluidStack(fluid, amount)).toArray(FluidStack[]::new);
    }

    public int amount() {
        return amount;
    }
}
