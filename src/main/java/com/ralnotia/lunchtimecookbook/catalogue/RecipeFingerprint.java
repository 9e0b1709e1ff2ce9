/*
 * Builds a cache key for the recipe index as a SHA-256 digest. The digest covers text parts
 * describing the setup (format, versions, enum layouts, mod files, packs, viewer, rule bits,
 * config and local script signatures), then order-independent sums over every recipe and every
 * item and fluid tag. collectInputs gathers the text, and computeFingerprint walks the recipes
 * with one reusable buffer borrowed from IndexFingerprint. Each recipe gets a 64-bit hash: either
 * a hand-written structural hash for common vanilla classes, or a type-and-output hash plus an
 * encoded payload. A static memo of per-item hashes is the only state kept between calls.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;

/**
 * Fingerprint helpers for the recipe index.
 */
final class RecipeFingerprint {
	private RecipeFingerprint() {
	}

	// The values that feed every fingerprint input
	record FingerprintInputs(
		List<String> header, // things known without scanning
		List<String> clientState, // selected packs, viewer, rules, config summary
		Path gameDir) {
		private static final List<String> LOCAL_FILES = List.of(// local files whose contents are part of the fingerprint
			"kubejs/startup_scripts",
			"kubejs/client_scripts",
			"config/emi.css");

		// What gets put into the fingerprint so we can find a cache match:
		// header, loaded mods, client state and the signatures of the local files
		List<String> parts() {
			// The header from collectInputs is an immutable List.of, so it is copied before
			// appending; the digest depends on this order: header, mods, client state, local
			// files.
			List<String> all = new ArrayList<>(header);
			all.add("mods=" + Mods.listModFileStamps());
			all.addAll(clientState);

			// A missing path gives "path=-" and a failed walk gives "path=?", so those cases still
			// yield a stable part.
			for (String localFile : LOCAL_FILES)
				all.add(localFile + "=" + hashDirectory(gameDir.resolve(localFile)));
			return all;
		}
	}

	// Gathers the inputs that feed the fingerprint
	static FingerprintInputs collectInputs(String viewerId, long settingsBits) {
		// Listing every constant of these enums means adding, removing or reordering one changes
		// the fingerprint even when no recipe changes.
		List<String> header = List.of("format=3", "cookbook=" + Mods.getModVersion("lunchtimecookbook"), "minecraft=" + net.minecraft.SharedConstants.getCurrentVersion().getName(), Mods.neoForgeVersionString(), "enums=" + Arrays.toString(CulinaryProcess.values()) + Arrays.toString(RecipeCategory.values()) + Arrays.toString(IntegrationSource.values()) + Arrays.toString(ItemCategory.values()) + Arrays.toString(RecipeInclusion.Role.values()) + Arrays.toString(RecipeRef.RecipeSource.values()));
		// Copying the selected pack ids into an ArrayList gives its bracketed list text, so pack
		// order also shows in the part.
		List<String> clientState = List.of("packs=" + new ArrayList<>(net.minecraft.client.Minecraft.getInstance().getResourcePackRepository().getSelectedIds()), "viewer=" + viewerId, "rules=" + settingsBits, "config=" + configSummary());

		return new FingerprintInputs(header, clientState, net.minecraft.client.Minecraft.getInstance().gameDirectory.toPath());
	}

	// Summarizes the config values
	private static String configSummary() {
		var general = ModConfigs.GENERAL;
		List<net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<?>> configValues = List.of(general.showIngredientsInAllTab, general.maxPreparationChainDepth, general.customCategoryAssignments, general.excludedItemIds, general.excludedRecipeIds, general.excludedRecipeTypes, general.includedAdditionalItemIds, general.workstationAliases, general.useEmi, general.useJei, general.disabledIntegrations);

		StringBuilder sb = new StringBuilder();
		for (net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<?> value : configValues)
			sb.append(String.join(".", value.getPath())).append('=').append(value.get()).append(';');
		return sb.toString();
	}

	// Cheap signature of a directory: file names mixed with content hashes (size and mtime for files over 1 MiB). Not meant for security
	static String hashDirectory(Path directory) {
		// Returning "-" keeps a missing path apart from an empty directory, whose sorted empty
		// list would give "1/0".
		if (!Files.exists(directory))
			return "-";
		// Files more than eight levels below the directory are not visited, so changes there leave
		// the signature unchanged.
		try (var files = Files.walk(directory, 8)) { // depth limited to 8
			List<String> signatures = new ArrayList<>();
			files.filter(Files::isRegularFile).forEach(file -> {
				try {
					long size = Files.size(file);
					// Files up to 1048576 bytes are hashed by content; a 2000000-byte file instead
					// gives "2000000:" plus its modification time in milliseconds.
					String stat = size <= 1048576 ? Integer.toHexString(Arrays.hashCode(Files.readAllBytes(file))) : size + ":" + Files.getLastModifiedTime(file).toMillis();
					signatures.add(directory.relativize(file) + ":" + stat);
				} catch (Exception e) {
					// An unreadable file is still counted, marked ":?", so its presence affects
					// both the hash and the count.
					signatures.add(file + ":?");
				}
			});
			// Sorting by natural order removes dependence on the walk order, which Files.walk does
			// not fix.
			signatures.sort(null);
			// hashCode is not collision resistant; this is only a change check
			return Integer.toHexString(signatures.hashCode()) + "/" + signatures.size();
		} catch (Exception e) {
			return "?";
		}
	}

	// We dont return full list of recipes, just need a quick low cost hash to decide if cached index 'should' be invalidated
	record FingerprintResult(byte[] fingerprint, int recipes, int recipesNotEncodable, int tags, List<String> components) {
		// Hex of the first 10 bytes
		String hex() {
			StringBuilder sb = new StringBuilder();
			// Each byte prints as two lowercase hex digits, so a 32-byte digest yields 20
			// characters.
			for (int i = 0; i < 10 && i < fingerprint.length; i++)
				sb.append(String.format("%02x", fingerprint[i]));
			return sb.toString();
		}
	}

	// Generates a fingerprint out of collected inputs, the recipes and the item and fluid tags
	static FingerprintResult computeFingerprint(FingerprintInputs inputs, List<RecipeEntry> recipes, RegistryAccess access, ItemRules rules) {
		MessageDigest sha;
		try {
			// Every Java platform must provide SHA-256, so a missing algorithm is rethrown
			// unchecked instead of handled.
			sha = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}

		// This is mainly for debugging which fingerprint component changed
		List<String> components = new ArrayList<>();

		for (String part : inputs.parts()) {
			sha.update(part.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			sha.update((byte) 0); // byte 0 to separate for example version=1 and version=11
			// components are keyed by the text before '='
			int equalsIndex = part.indexOf('=');
			// A part without '=' uses its whole text as the name; "rules=5" is recorded as
			// "rules=" plus the hex hashCode of the whole part.
			String name = equalsIndex < 0 ? part : part.substring(0, equalsIndex);
			components.add(name + "=" + Integer.toHexString(part.hashCode()));
		}

		IndexFingerprint encoder = IndexFingerprint.open(access);
		FriendlyByteBuf scratch = encoder.getBuffer();

		// The fingerprint is a pair of order-independent mix sums, and a single wrong byte must still change them.
		// Each recipe contributes a digest over:
		//	 The recipe's id and serializer
		//	 The logical recipe type
		//	 Either a hand-written hash of common recipe types, or the type-and-output hash plus the encoded payload
		long recipeHashXor = 0;
		// Both accumulators add with wrapping overflow, so the totals do not depend on recipe
		// order.
		long recipeHashSum = 0;
		int recipesNotEncodable = 0;

		// Optional per-recipe dump, enabled by a system property
		String dumpPath = System.getProperty("lunchtimecookbook.fingerprint.dump", "");
		// Only a non-blank property value enables the dump; otherwise the list stays null and no
		// per-recipe text is built.
		List<String> recipeHashDump = dumpPath.isBlank() ? null : new ArrayList<>();

		for (RecipeEntry entry : recipes) {
			Recipe<?> recipe = entry.recipe();
			// clear sets reader and writer indexes to zero, so each recipe starts empty and
			// hashBuffer reads from the start.
			scratch.clear();
			scratch.writeResourceLocation(entry.id());
			ResourceLocation serializerId = BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer());
			scratch.writeUtf(String.valueOf(serializerId));
			// position before the type id; the encoded path rewinds to here
			int typePos = scratch.writerIndex();
			ResourceLocation typeId = ConversionContext.resolveKey(recipe);
			scratch.writeResourceLocation(typeId);

			ItemRules.RecipeTypeRule type = rules.recipeTypeOf(typeId); // recipes of a type marked NEVER hash to a fixed marker
			// A type unknown to the rules (null) counts as encodable; only a NEVER culinary policy
			// excludes it.
			boolean encodable = type == null || type.culinary() != ItemRules.CulinaryPolicy.NEVER;
			// Excluded types get a fixed non-zero value, which takes the first branch and skips
			// encoding; recipeHash returns 0 for classes it does not handle, selecting the encoded
			// branch.
			long filterHash = encodable ? recipeHash(recipe) : 86059707093580L;
			long rHash;
			if (filterHash != 0) {
				// The known types: write the hand-written hash and hash the buffer
				scratch.writeLong(filterHash);
				rHash = hashBuffer(scratch, 0x9E3779B97F4A7C95L);
			} else {
				long common = typeAndOutputHash(recipe);
				// Marks where encoder output begins, so only the payload bytes, not the id,
				// serializer and type header, are histogrammed.
				int postHeader = scratch.writerIndex();
				long payload;
				try {
					// encode the recipe into the buffer and hash what was written
					encoder.encodeRecipe(recipe);
					payload = hashWrittenBytes(scratch, postHeader);
				} catch (Throwable t) {
					// Recipes that fail to encode fall back to their class name
					recipesNotEncodable++;
					// Catching Throwable keeps a failing mod recipe from aborting the scan, and
					// the counter reports how many fell back.
					payload = recipe.getClass().getName().hashCode();
				}
				// Rewinding drops the type id and payload bytes, leaving id and serializer
				// followed by the two longs, so the hashed input stays small whatever the payload
				// length.
				scratch.writerIndex(typePos);
				scratch.writeLong(common);
				scratch.writeLong(payload);
				rHash = hashBuffer(scratch, 0x9E3779B97F4A7C95L);
			}

			if (recipeHashDump != null)
				recipeHashDump.add(entry.id() + "\t" + serializerId + "\t" + recipe.getClass().getName() + "\t" + Long.toHexString(rHash));

			// Each hash is mixed before adding so nearby raw values spread over all bits; the
			// second sum uses a different constant and scaling for a second view of the same set.
			recipeHashXor += HashMix.mix(rHash);
			recipeHashSum += HashMix.mix(rHash ^ 0xD6E8FEB86659FD93L) * 31 + 7;
		}
		// The scratch buffer belongs to the encoder and is not touched after this close.
		encoder.close();

		if (recipeHashDump != null) {
			recipeHashDump.sort(null); // make recipes easy to compare between runs
			// A write failure is only logged; the fingerprint is returned either way.
			try {
				Files.write(Path.of(dumpPath), recipeHashDump);
			} catch (Exception e) {
				LunchtimeCookbook.LOGGER.warn("Could not write the fingerprint dump", e);
			}
		}

		long[] tagState = new long[2];
		// Item and fluid tags add into the same two slots and their counts are summed; the
		// registry key inside each tag hash keeps same-named tags apart.
		int tagCount = hashTags(BuiltInRegistries.ITEM, tagState) + hashTags(BuiltInRegistries.FLUID, tagState);

		// two recipe sums -> recipe count -> two tag sums -> tag count
		byte[] state = new byte[48];
		// ByteBuffer writes big-endian by default; six longs fill the 48 bytes, and the counts
		// make a change in size alter the digest even if sums matched.
		ByteBuffer.wrap(state).putLong(recipeHashXor).putLong(recipeHashSum).putLong(recipes.size()).putLong(tagState[0]).putLong(tagState[1]).putLong(tagCount);
		sha.update(state);

		components.add("recipes=" + Long.toHexString(recipeHashXor ^ recipeHashSum) + "/" + recipes.size());
		components.add("tags=" + Long.toHexString(tagState[0] ^ tagState[1]) + "/" + tagCount);

		return new FingerprintResult(sha.digest(), recipes.size(), recipesNotEncodable, tagCount, List.copyOf(components));
	}

	// Common shared recipe types have a hand-written hash over their structural fields
	private static long recipeHash(Recipe<?> recipe) {
		Class<?> type = recipe.getClass();
		try {
			// Classes are compared exactly, so subclasses of these vanilla types return 0 and go
			// through the encoder instead.
			if (type == ShapedRecipe.class) {
				ShapedRecipe shaped = (ShapedRecipe) recipe;
				// Each field group is mixed with its own offset (1, 2, 3) before XOR so equal
				// values in different fields do not cancel; width is scaled by 31, so 2x3 gives 65
				// and 3x2 gives 95.
				return HashMix.mix(31L * shaped.getWidth() + shaped.getHeight()) ^ HashMix.mix(ingredientsHash(shaped.getIngredients()) + 1) ^ HashMix.mix(stackHash(shaped.getResultItem(RegistryAccess.EMPTY)) + 2) ^ HashMix.mix(shaped.getGroup().hashCode() * 31L + shaped.category().ordinal() * 7L + (shaped.showNotification() ? 1 : 0) + 3);
			}
			if (type == ShapelessRecipe.class) {
				ShapelessRecipe shapeless = (ShapelessRecipe) recipe;
				return HashMix.mix(ingredientsHash(shapeless.getIngredients()) + 11) ^ HashMix.mix(stackHash(shapeless.getResultItem(RegistryAccess.EMPTY)) + 12) ^ HashMix.mix(shapeless.getGroup().hashCode() * 31L + shapeless.category().ordinal() + 13);
			}
			if (type == SmeltingRecipe.class || type == BlastingRecipe.class || type == SmokingRecipe.class || type == CampfireCookingRecipe.class) {
				AbstractCookingRecipe cooking = (AbstractCookingRecipe) recipe;
				// The class name is mixed in so smelting and blasting recipes with identical
				// fields still differ; experience enters through its float bit pattern.
				return HashMix.mix(type.getName().hashCode()) ^ HashMix.mix(ingredientsHash(cooking.getIngredients()) + 21) ^ HashMix.mix(stackHash(cooking.getResultItem(RegistryAccess.EMPTY)) + 22) ^ HashMix.mix(cooking.getCookingTime() * 31L + Float.floatToIntBits(cooking.getExperience()) + cooking.getGroup().hashCode() * 7L + cooking.category().ordinal() + 23);
			}
			if (type == StonecutterRecipe.class) {
				StonecutterRecipe stonecutter = (StonecutterRecipe) recipe;
				return HashMix.mix(ingredientsHash(stonecutter.getIngredients()) + 31) ^ HashMix.mix(stackHash(stonecutter.getResultItem(RegistryAccess.EMPTY)) + 32) ^ HashMix.mix(stonecutter.getGroup().hashCode() + 33);
			}
		} catch (RuntimeException weird) {
			return 0; // A mod recipe whose getters throw: fall back to its full encoded payload
		}
		// Any other class returns 0, which tells computeFingerprint to use the encoded payload.
		return 0;
	}

	// Per-item identity hash, memoized: inputs repeat heavily across recipes.
	private static final ConcurrentHashMap<Item, Long> itemHashCache = new ConcurrentHashMap<>();

	private static long itemHash(Item item) {
		Long cached = itemHashCache.get(item);
		if (cached != null)
			return cached;
		// The value depends only on the item's registry key text, so a cached entry stays valid
		// while that key does; nothing here removes entries.
		long hash = HashMix.mix(BuiltInRegistries.ITEM.getKey(item).toString().hashCode() * 0x9E3779B97F4A7C95L + 1);
		itemHashCache.put(item, hash);
		return hash;
	}

	// Empty stacks hash to a fixed value
	private static long stackHash(ItemStack stack) {
		if (stack.isEmpty())
			return 5;
		// Item identity is scaled by 31 and the count added before IndexFingerprint.hashStack
		// folds in the rest of the stack, so counts 1 and 2 start one apart.
		return HashMix.mix(IndexFingerprint.hashStack(itemHash(stack.getItem()) * 31 + stack.getCount(), stack));
	}

	// Order-sensitive hash over each ingredient's alternatives
	private static long ingredientsHash(net.minecraft.core.NonNullList<Ingredient> ingredients) {
		// Starting from the size makes an empty list hash to 0 and separates lists of different
		// length.
		long hash = ingredients.size();
		for (Ingredient ingredient : ingredients) {
			ItemStack[] alternatives = ingredient.getItems();
			// Alternatives within one ingredient are summed, so their order does not matter; an
			// ingredient with no alternatives gives 119.
			long sub = 119 + alternatives.length;
			for (ItemStack alternative : alternatives)
				sub += HashMix.mix(stackHash(alternative));
			// Multiplying by 1000003 makes position count: ingredients X then Y give (2*1000003 +
			// mix(subX))*1000003 + mix(subY).
			hash = hash * 1000003 + HashMix.mix(sub);
		}
		return hash;
	}

	// Type and output structural fingerprint
	private static long typeAndOutputHash(Recipe<?> recipe) {
		// Used only on the encoded path; each getter is tried separately so a recipe whose
		// ingredients throw still contributes its result, and the other way round.
		long hash = HashMix.mix(recipe.getClass().getName().hashCode());
		try {
			hash ^= HashMix.mix(ingredientsHash(recipe.getIngredients()) + 41);
		} catch (Throwable weird) {
			// A throwing getter is skipped
		}
		try {
			hash ^= HashMix.mix(stackHash(recipe.getResultItem(RegistryAccess.EMPTY)) + 42);
		} catch (Throwable weird) {
		}
		return hash;
	}

	// Hashes the byte histogram of what was written since 'from'
	private static long hashWrittenBytes(io.netty.buffer.ByteBuf buffer, int from) {
		// The hash depends only on byte-value counts and length, not order: bytes 1,1,2 give 3
		// plus mix(1<<32|2) plus mix(2<<32|1).
		int[] counts = new int[256];
		int end = buffer.writerIndex();
		for (int i = from; i < end; i++)
			counts[buffer.getByte(i) & 0xFF]++;
		long sum = end - from;
		for (int value = 0; value < 256; value++)
			if (counts[value] != 0)
				sum += HashMix.mix(((long) value << 32) | counts[value]);
		return HashMix.mix(sum);
	}

	// Fingerprints every tag by its members' registry keys; the sums do not depend on tag or member order.
	private static <T> int hashTags(net.minecraft.core.Registry<T> registry, long[] state) {
		// A one-element array lets the lambda increment the count, since captured locals must be
		// effectively final.
		int[] tags = {0};
		registry.getTags().forEach(pair -> {
			// The registry key is folded in so an item tag and a fluid tag with the same name hash
			// differently.
			long tagHash = pair.getFirst().location().hashCode() * 1099511628211L + registry.key().location().hashCode();
			long sub = 0;
			int members = 0;
			for (var holder : pair.getSecond()) {
				var key = holder.unwrapKey().map(k -> k.location()).orElse(null);
				// Member keys are summed, so member order does not matter; a holder without a key
				// adds the fixed value 81.
				sub += HashMix.mix(key == null ? 81 : key.hashCode());
				members++;
			}

			state[0] += HashMix.mix(tagHash ^ sub);
			// The second slot also folds in the member count, and both slots add, so tag order
			// does not matter.
			state[1] += HashMix.mix(tagHash * 31 + members) ^ sub;
			tags[0]++;
		});
		return tags[0];
	}

	private static long hashBuffer(io.netty.buffer.ByteBuf buffer, long seed) {
		// The length enters the seed because the tail alone cannot tell one zero byte from two;
		// both give tail 0.
		long h = seed ^ buffer.readableBytes();
		int index = buffer.readerIndex();
		int end = buffer.writerIndex();
		// getLong reads absolute positions without moving the reader index; 27 readable bytes give
		// three words and a 3-byte tail.
		for (; index + 8 <= end; index += 8)
			h = HashMix.mix(h ^ buffer.getLong(index)) * 0x9E3779B97F4A7C95L;
		long tail = 0;
		// Leftover bytes are packed into one long, first byte highest.
		for (; index < end; index++)
			tail = tail << 8 | buffer.getByte(index) & 0xFF;
		return HashMix.mix(h ^ tail);
	}
}
