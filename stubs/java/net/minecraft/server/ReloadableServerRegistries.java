// Stand-in for Minecraft's ReloadableServerRegistries (net.minecraft.server.ReloadableServerRegistries): a plain replacement written from the mod's call sites.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

/** The data the server reloads with /reload that is looked up by key: here the loot tables. */
public final class ReloadableServerRegistries {
	private ReloadableServerRegistries() {
	}

	public static class Holder {
		private final Map<ResourceLocation, LootTable> lootTables;

		public Holder(Map<ResourceLocation, LootTable> lootTables) {
			this.lootTables = lootTables;
		}

		/** The loot table with this key, or {@link LootTable#EMPTY}. */
		public LootTable getLootTable(ResourceKey<LootTable> key) {
			return lootTables.getOrDefault(key.location(), LootTable.EMPTY);
		}
	}
}
