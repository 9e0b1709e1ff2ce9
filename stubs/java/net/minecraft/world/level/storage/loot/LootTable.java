// Stand-in for Minecraft's LootTable (net.minecraft.world.level.storage.loot.LootTable): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * What a block drops: pools, each rolled a number of times, picking one of its entries by weight.
 * Entries are {@code minecraft:item} (one of the named item) or {@code minecraft:empty}. The only
 * condition known is {@code minecraft:survives_explosion}, which holds since nothing explodes here;
 * a pool or entry with another condition never drops.
 */
public class LootTable {
	public static final LootTable EMPTY = new LootTable(List.of());

	private final List<Pool> pools;

	private LootTable(List<Pool> pools) {
		this.pools = pools;
	}

	/** Internal: reads a loot table file (the data loader calls it). */
	public static LootTable fromJson(JsonObject json) {
		List<Pool> pools = new ArrayList<>();
		for (JsonElement poolElement : array(json, "pools")) {
			JsonObject pool = poolElement.getAsJsonObject();
			List<Entry> entries = new ArrayList<>();
			for (JsonElement entryElement : array(pool, "entries")) {
				JsonObject entry = entryElement.getAsJsonObject();
				String type = entry.has("type") ? entry.get("type").getAsString() : "";
				ResourceLocation item = type.equals("minecraft:item") || type.equals("item")
						? ResourceLocation.parse(entry.get("name").getAsString()) : null;
				int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
				entries.add(new Entry(item, weight, conditionsHold(entry)));
			}
			int rolls = pool.has("rolls") ? (int) pool.get("rolls").getAsFloat() : 1;
			pools.add(new Pool(rolls, entries, conditionsHold(pool)));
		}
		return new LootTable(pools);
	}

	/** One roll of the table: the stacks dropped. */
	public List<ItemStack> getRandomItems(RandomSource random) {
		List<ItemStack> drops = new ArrayList<>();
		for (Pool pool : pools) {
			if (!pool.conditionsHold) {
				continue;
			}
			List<Entry> usable = pool.entries.stream().filter(Entry::conditionsHold).toList();
			int totalWeight = usable.stream().mapToInt(Entry::weight).sum();
			for (int roll = 0; roll < pool.rolls && totalWeight > 0; roll++) {
				int pick = random.nextInt(totalWeight);
				for (Entry entry : usable) {
					pick -= entry.weight;
					if (pick < 0) {
						if (entry.item != null) {
							drops.add(new ItemStack(BuiltInRegistries.ITEM.get(entry.item)));
						}
						break;
					}
				}
			}
		}
		return drops;
	}

	private static boolean conditionsHold(JsonObject json) {
		for (JsonElement condition : array(json, "conditions")) {
			String name = condition.getAsJsonObject().get("condition").getAsString();
			if (!name.equals("minecraft:survives_explosion") && !name.equals("survives_explosion")) {
				return false;
			}
		}
		return true;
	}

	private static JsonArray array(JsonObject json, String key) {
		return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
	}

	private record Pool(int rolls, List<Entry> entries, boolean conditionsHold) {
	}

	private record Entry(@Nullable ResourceLocation item, int weight, boolean conditionsHold) {
	}
}
