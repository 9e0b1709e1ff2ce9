// Stand-in for NeoForge's Dist (net.neoforged.api.distmarker.Dist): a plain replacement written from the mod's call sites.
package net.neoforged.api.distmarker;

/** The two sides a game can run as. The stand-in game always runs as the client. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
