// Stand-in for Brewin' and Chewin''s FluidUnit (umpaz.brewinandchewin.common.utility.FluidUnit): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin.common.utility;

import com.google.gson.JsonParseException;

/** A unit recipes measure fluids in; the loader's own unit is the millibucket. */
public final class FluidUnit {
    public static final FluidUnit MILLIBUCKET = new FluidUnit("mb", 1);
    public static final FluidUnit BOTTLE = new FluidUnit("bottle", 250);
    public static final FluidUnit BUCKET = new FluidUnit("bucket", 1000);

    private final String name;
    private final long loaderUnits;

    private FluidUnit(String name, long loaderUnits) {
        this.name = name;
        this.loaderUnits = loaderUnits;
    }

    /** The unit a recipe names: "mb", "bottle" or "bucket". */
    public static FluidUnit byName(String name) {
        for (FluidUnit unit : new FluidUnit[] {MILLIBUCKET, BOTTLE, BUCKET}) {
            if (unit.name.equals(name)) {
                return unit;
            }
        }
        throw new JsonParseException("Unknown fluid unit '" + name + "'");
    }

    /** The amount in millibuckets. */
    public long convertToLoader(long amount) {
        return amount * loaderUnits;
    }

    @Override
    public String toString() {
        return name;
    }
}
