// Stand-in for architectury's FluidStack (dev.architectury.fluid.FluidStack): a plain replacement written from the mod's call sites.
package dev.architectury.fluid;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (in millibuckets) of a fluid with a data component patch; REI's fluid entries carry it. */
public final class FluidStack {
    private final Fluid fluid;
    private final long amount;
    private final DataComponentPatch patch;

    private FluidStack(Fluid fluid, long amount, DataComponentPatch patch) {
        this.fluid = fluid;
        this.amount = amount;
        this.patch = patch;
    }

    public static FluidStack create(Fluid fluid, long amount) {
        return new FluidStack(fluid, amount, DataComponentPatch.EMPTY);
    }

    public boolean isEmpty() {
        return fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public DataComponentPatch getPatch() {
        return patch;
    }
}
