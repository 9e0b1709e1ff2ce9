// Stand-in for NeoForge's FluidStack (net.neoforged.neoforge.fluids.FluidStack): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (in millibuckets) of a fluid with a data component patch. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack((Fluid) null, 0);

    private final Fluid fluid;
    private final int amount;
    /**
     * Kept as a fixed patch; NeoForge's stack instead holds a mutable component map and builds
     * this patch from it when asked.
     */
    private final DataComponentPatch components;

    public FluidStack(final Fluid fluid, final int amount) {
        this(fluid, amount, DataComponentPatch.EMPTY);
    }

    public FluidStack(final Holder<Fluid> fluid, final int amount, final DataComponentPatch components) {
        this(fluid.value(), amount, components);
    }

    private FluidStack(final Fluid fluid, final int amount, final DataComponentPatch components) {
        this.fluid = fluid;
        this.amount = amount;
        this.components = components;
    }

    public boolean isEmpty() {
        return fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public DataComponentPatch getComponentsPatch() {
        return components;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount, components);
    }
}
