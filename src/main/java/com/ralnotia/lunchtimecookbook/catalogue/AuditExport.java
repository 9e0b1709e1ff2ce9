/*
 * Builds a developer audit of the current catalogue by writing three UTF-8 files into a
 * cookbook-audit folder under the given directory. export first records which catalogue entries
 * are items. It then walks the whole item registry, keeping only items with an inclusion record,
 * and writes one row each with freshly collected facts and recipe-graph links. Next it writes one
 * row per catalogue entry with recipe statistics. Last comes a summary of counts per category and
 * mod, plus entries whose lower-cased names collide. The helpers turn sets and graph ids into
 * sorted, comma-joined text for single fields.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Developer audit export. Writes {@code items.tsv} (every scanned item with its inclusion verdict,
 * derived facts and recipe links), {@code entries.tsv} (every catalogue entry with its recipe
 * statistics) and {@code summary.txt} (counts per category and mod, and entries sharing a name).
 */
public final class AuditExport {
	private AuditExport() {
	}

	/** Writes the audit files into {@code dir/cookbook-audit}; returns that folder. */
	public static Path export(Path dir) throws IOException {
		// The index is fetched once and reused for all three files.
		RecipeIndex cat = CatalogueLoader.getInstance().getCatalogue();
		// A new collector is made for each export, so its interned sets start empty and are
		// dropped afterwards.
		RecipeFactsCollector collector = new RecipeFactsCollector(CatalogueLoader.getInstance().getIntegrations());
		Path out = dir.resolve("cookbook-audit");
		// createDirectories does nothing if the folder exists, and Files.write truncates by
		// default, so repeated exports overwrite the same three files.
		Files.createDirectories(out);

		// These ids feed both the in_catalogue column and the per-mod counts in the summary.
		Set<ResourceLocation> catalogued = new HashSet<>();
		for (CatalogueEntry entry : cat.entries()) {
			if (entry.item().isItem()) {
				catalogued.add(entry.id());
			}
		}

		List<String> itemRows = new ArrayList<>();
		itemRows.add(String.join("\t", "id", "mod", "name", "included", "role", "categories",
				"kinds", "edible", "nutrition", "saturation", "drink_anim", "effects",
				"produced_by", "culinary_producer", "culinary_uses", "total_uses",
				"feeds_food_depth", "tool_or_container_uses", "recipes", "uses",
				"in_catalogue", "producer_types", "consumer_types", "reasons"));
		int scanned = 0;
		int included = 0;
		for (Item item : BuiltInRegistries.ITEM) {
			ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
			if (id == null) {
				continue;
			}
			// Items with no inclusion record are skipped entirely and count as neither scanned nor
			// excluded.
			RecipeInclusion inclusion = cat.classificationOf(id);
			if (inclusion == null) {
				continue;
			}
			scanned++;
			if (inclusion.included()) {
				included++;
			}
			ItemProps props;
			try {
				props = collector.collect(item, id);
			} catch (Throwable error) {
				props = null; // A throwing hook cannot stop the export
			}
			StackKey key = StackKey.item(id);
			ItemUsage usage = cat.stateOf(key);
			String name;
			try {
				// If the name lookup throws, the id string is used as the name.
				name = IngredientRenderer.itemName(new ItemStack(item), id).getString();
			} catch (Throwable error) {
				name = id.toString();
			}
			// The values must follow the header's order of 24 columns. Name and reasons pass
			// through cleanField because they can hold tabs or line breaks. Saturation is
			// formatted with Locale.ROOT so it always uses a dot; for example, 0.6 prints as 0.60.
			itemRows.add(String.join("\t", id.toString(), id.getNamespace(), cleanField(name),
					Boolean.toString(inclusion.included()), inclusion.role().name(), categoryNames(inclusion.categories()),
					props == null ? "?" : props.kinds().toString(),
					props == null ? "?" : Boolean.toString(props.edible()),
					props == null ? "" : Integer.toString(props.nutrition()),
					props == null ? "" : String.format(Locale.ROOT, "%.2f", props.saturation()),
					props == null ? "" : Boolean.toString(props.drinkAnimation()),
					props == null ? "" : Boolean.toString(props.hasEffects()),
					usage.producedBy().toString(),
					Boolean.toString(usage.culinaryProducer()),
					Integer.toString(usage.culinaryUses()),
					Integer.toString(usage.totalUses()),
					Integer.toString(usage.feedsFoodDepth()),
					Integer.toString(usage.asToolOrContainer()),
					Integer.toString(cat.source().recipesWithResult(key).length),
					Integer.toString(cat.source().recipesUsing(key).length),
					Boolean.toString(catalogued.contains(id)),
					producerTypesOf(cat, key), consumerTypesOf(cat, key),
					cleanField(String.join(" | ", inclusion.reasons()))));
		}
		Files.write(out.resolve("items.tsv"), itemRows, StandardCharsets.UTF_8);

		List<String> entryRows = new ArrayList<>();
		entryRows.add(String.join("\t", "id", "name", "mod", "role", "categories",
				"in_all", "recipes", "distinct_recipe_contents", "recipes_without_time",
				"recipes_without_station", "uses", "processes",
				"recipe_types", "same_type_duplicates"));
		// The TreeMap keeps the same_name lines sorted by lower-cased name.
		Map<String, List<String>> nameClusters = new TreeMap<>();
		// Each repeat of an item key adds one, so a key that appears three times adds two.
		Set<StackKey> seenItems = new HashSet<>();
		int duplicateIdentities = 0;
		List<CatalogueEntry> inAll = cat.entriesIn(RecipeCategory.ALL);
		// ALL membership is turned into a set once, so each entry's in_all check is a hash lookup.
		Set<StackKey> inAllSet = new HashSet<>();
		for (CatalogueEntry entry : inAll) {
			inAllSet.add(entry.item());
		}
		for (CatalogueEntry entry : cat.entries()) {
			if (!seenItems.add(entry.item())) {
				duplicateIdentities++;
			}
			List<CookbookRecipe> recipes = cat.recipesFor(entry.item());
			// contents counts distinct recipe contents across all categories. typed pairs category
			// with content, so a recipe whose content repeats in the same category is listed by id
			// as a duplicate; the first occurrence is never listed.
			Set<Object> contents = new HashSet<>();
			Set<String> typed = new HashSet<>();
			List<String> duplicateIds = new ArrayList<>();
			int noTime = 0;
			int noStation = 0;
			Set<String> types = new TreeSet<>();
			for (CookbookRecipe recipe : recipes) {
				contents.add(recipe.contentKey());
				if (!typed.add(recipe.category() + "|" + recipe.contentKey())) {
					duplicateIds.add(recipe.id().toString());
				}
				// A time of zero or less counts as having no time.
				if (recipe.time() <= 0) {
					noTime++;
				}
				if (!recipe.station().isKnown()) {
					noStation++;
				}
				types.add(recipe.category().toString());
			}
			// The duplicates field prints as count:ids, for example 2:a,b, or stays empty when
			// there are none.
			entryRows.add(String.join("\t", entry.id().toString(), cleanField(entry.name()),
					entry.namespace(), entry.status().role().name(),
					categoryNames(entry.categories()),
					Boolean.toString(inAllSet.contains(entry.item())),
					Integer.toString(recipes.size()), Integer.toString(contents.size()),
					Integer.toString(noTime), Integer.toString(noStation),
					Integer.toString(cat.source().recipesUsing(entry.item()).length),
					entry.processes().toString(), String.join(",", types),
					duplicateIds.isEmpty() ? "" : duplicateIds.size() + ":" + String.join(",", duplicateIds)));
			// Names are lower-cased with Locale.ROOT, so names that differ only by case fall into
			// one cluster whatever the system locale.
			nameClusters.computeIfAbsent(entry.name().toLowerCase(Locale.ROOT), (ignored) -> new ArrayList<>()).add(entry.id().toString());
		}
		Files.write(out.resolve("entries.tsv"), entryRows, StandardCharsets.UTF_8);

		List<String> summary = new ArrayList<>();
		summary.add("items_scanned\t" + scanned);
		summary.add("items_included\t" + included);
		// The excluded count is derived as scanned minus included, so it covers only items that
		// had an inclusion record.
		summary.add("items_excluded\t" + (scanned - included));
		summary.add("catalogue_entries\t" + cat.entryCount());
		summary.add("duplicate_entry_keys\t" + duplicateIdentities);
		for (RecipeCategory category : RecipeCategory.values()) {
			// FAVORITES is left out of the per-category counts.
			if (category != RecipeCategory.FAVORITES) {
				summary.add("category_" + category.getId() + "\t"
						+ cat.entriesIn(category).size());
			}
		}
		summary.add("recipes_in_graph\t" + cat.recipeCount());
		summary.add("sources\t" + cat.buildStats().perSource());
		Map<String, Integer> modCounts = new HashMap<>();
		// Per-mod counts use only catalogue entries that are items, so a mod listed with 0 has no
		// item entries in the catalogue.
		for (ResourceLocation rl : catalogued) {
			modCounts.merge(rl.getNamespace(), 1, Integer::sum);
		}
		for (Mods.ModSummary mod : Mods.listMods()) {
			summary.add("mod\t" + mod.id() + "\t" + cleanField(mod.displayName()) + "\t"
					+ modCounts.getOrDefault(mod.id(), 0));
		}
		for (Map.Entry<String, List<String>> cluster : nameClusters.entrySet()) {
			// Only names shared by at least two entries are written.
			if (cluster.getValue().size() > 1) {
				summary.add("same_name\t" + cluster.getKey() + "\t"
						+ String.join(",", cluster.getValue()));
			}
		}
		Files.write(out.resolve("summary.txt"), summary, StandardCharsets.UTF_8);
		LunchtimeCookbook.LOGGER.info("Cookbook audit written to {} ({} items, {} included)", out, scanned, included);
		return out;
	}

	/**
	 * Maps each recipe that makes the key to its type id; the TreeSet sorts them and drops repeats.
	 */
	private static String producerTypesOf(RecipeIndex cat, StackKey key) {
		TreeSet<String> ids = new TreeSet<>();
		for (int producer : cat.source().recipesWithResult(key)) {
			ids.add(cat.source().typeOf(producer).toString());
		}
		return String.join(",", ids);
	}

	/** Type ids of the recipes that use the key, with multiplicity, compact ("id xcount"). */
	private static String consumerTypesOf(RecipeIndex cat, StackKey key) {
		TreeMap<String, Integer> counts = new TreeMap<>();
		for (int consumer : cat.source().recipesUsing(key)) {
			counts.merge(cat.source().typeOf(consumer).toString(), 1, Integer::sum);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(entry.getKey()).append('x').append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * Joins category ids with commas in the set's iteration order; an empty set gives an empty
	 * field.
	 */
	private static String categoryNames(Set<RecipeCategory> categories) {
		StringBuilder sb = new StringBuilder();
		for (RecipeCategory category : categories) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(category.getId());
		}
		return sb.toString();
	}

	/** Replaces tabs and line breaks so a value stays within one field. */
	private static String cleanField(String value) {
		// Each tab, line feed or carriage return becomes one space, so a CRLF pair turns into two
		// spaces.
		return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
	}
}
