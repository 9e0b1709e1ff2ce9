/*
 * Sets up the recipe catalogue on the client. init checks FMLEnvironment.dist and, only on the
 * client, calls the nested ClientHooks, whose one step is SessionReset.reset().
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
	 * Client classes are referenced only from here, so the server side
	 * never loads them.
	 */
	static final class ClientHooks {
		private ClientHooks() {
		}

		static void init() {
			SessionReset.reset();
		}
	}
}
