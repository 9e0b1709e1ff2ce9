// Stand-in for FML's FMLEnvironment (net.neoforged.fml.loading.FMLEnvironment): a plain replacement written from the mod's call sites.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The environment the stand-in game runs in: always the client; a development run unless -Dstandin.production=true. */
public final class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
    public static final boolean production = Boolean.getBoolean("standin.production");

    private FMLEnvironment() {
    }
}
