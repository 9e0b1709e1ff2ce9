/*
 * Sets up the recipe catalogue on the client. init and openBook check FMLEnvironment.dist and, only
 * on the client, call the nested ClientHooks, which run SessionReset.reset() and SessionReset.openBook().
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Client-side initialisation of the recipe catalogue.
 */
public final class RecipeBookClient {
	private RecipeBookClient() {
	}

	/**
	 * Runs on the client dist only. Client classes are resolved lazily, so the
	 * server side never touches them.
	 */
	public static void init() {
		if (FMLEnvironment.dist.isClient()) {
			ClientHooks.init();
		}
	}

	/**
	 * Opens the cookbook screen; does nothing off the client dist.
	 */
	public static void openBook() {
		if (FMLEnvironment.dist.isClient()) {
			ClientHooks.openBook();
		}
	}

	/**
	 * Client classes are referenced only from here, so the server side
	 * never loads them.
	 */
	static final class ClientHooks {
		private ClientHooks() {
		}

		static void init() {
			SessionReset.reset();
		}

		static void openBook() {
			SessionReset.openBook();
		}
	}
}
