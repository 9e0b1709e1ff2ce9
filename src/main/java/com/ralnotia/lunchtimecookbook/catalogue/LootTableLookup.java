/*
 * Checks whether a server's reloadable registries hold a loot table for an id; a result that is
 * the shared LootTable.EMPTY instance, compared by identity, counts as absent.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.loot.LootTable;

final class LootTableLookup {
	private LootTableLookup() {
	}

	// Whether the server has a loot table with this id
	static boolean hasLootTable(MinecraftServer server, ResourceLocation id) {
		return server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id)) != LootTable.EMPTY;
	}
}
