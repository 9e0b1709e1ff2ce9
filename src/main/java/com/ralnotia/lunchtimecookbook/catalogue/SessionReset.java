/*
 * Holds the client's book state for the session: one RecipeBookScreen.BookState, which every
 * opened book shares so that closing and reopening resumes where the player was, and one Favorites
 * store. Both are created on first use, so nothing here runs before the configs are loaded, and
 * reset drops them (flushing the favourites first) so that the next use starts afresh.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.client.Minecraft;

/** Per-session holder of the book state and the favourites; client only. */
public final class SessionReset {

    /** Name of the favourites file in the config directory. */
    private static final String FAVORITES_FILE = "lunchtimecookbook-favorites.json";

    private static RecipeBookScreen.BookState state;
    private static Favorites favorites;

    private SessionReset() {
    }

    /** Forgets the browsing state and the loaded favourites, writing pending favourite changes first. */
    public static void reset() {
        state = null;
        if (favorites != null) {
            favorites.flush();
            favorites = null;
        }
    }

    /** The session's favourites, loaded from disk on first use; never null. */
    public static Favorites favorites() {
        if (favorites == null) {
            favorites = new Favorites(Mods.getConfigDir().resolve(FAVORITES_FILE));
        }
        return favorites;
    }

    /** Opens the cookbook screen on the session's book state. */
    public static void openBook() {
        if (state == null) {
            state = new RecipeBookScreen.BookState();
        }
        Minecraft.getInstance().setScreen(new RecipeBookScreen(state));
    }
}
