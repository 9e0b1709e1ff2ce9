/*
 * Computes the facts for one item: food values, whether its food effects exist or are harmful, its
 * tag ids, and a set of kinds taken from its Java type, block and components. Each call reads only
 * the item's default stack. The food and remainder hooks are guarded, so a hook that throws leaves
 * those facts at their defaults. Tag-id sets and kind sets are interned in two instance maps, so
 * items with equal sets share one immutable copy. The maps are unsynchronized HashMaps that grow
 * with every distinct set for the collector's lifetime.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.HoneyBottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.SuspiciousStewItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.CandleCakeBlock;

/**
 * Derives per-item facts ({@link ItemProps}) from an item's default stack: food values, effects,
 * tags and kinds.
 */
public final class RecipeFactsCollector {
	/**
	 * Consulted only to ask whether a block item's block counts as a food block.
	 */
	private final IntegrationManager integrations;
	// Equal tag-id sets and kind sets are interned so they share one copy.
	private final Map<Set<ResourceLocation>, Set<ResourceLocation>> itemTagSets = new HashMap<>();
	/**
	 * Keyed by the EnumSet built in each call, which is not changed after it is stored. The value
	 * is the immutable copy made the first time an equal set is seen.
	 */
	private final Map<Set<ItemCategory>, Set<ItemCategory>> itemKindSets = new HashMap<>();

	public RecipeFactsCollector(IntegrationManager integrations) {
		this.integrations = integrations;
	}

	public ItemProps collect(Item item, ResourceLocation id) {
		Profiler.increment("items.facts");
		ItemStack stack = item.getDefaultInstance();
		FoodProperties food = null;
		UseAnim useAnim = UseAnim.NONE;
		// Both lookups share one guard. If the food hook throws, useAnim also stays NONE, so the
		// item is reported as neither edible nor a drink.
		try {
			food = Mods.getFoodProperties(stack, null);
			useAnim = stack.getUseAnimation();
		} catch (RuntimeException ignored) {
			// A properties hook that throws for this stack cannot be reported here
		}
		boolean hasEffects = false;
		boolean hasHarmfulEffects = false;
		if (food != null) {
			for (FoodProperties.PossibleEffect possible : food.effects()) {
				MobEffectInstance effect = possible.effect();
				// Null effects are skipped, so hasEffects is true only when at least one non-null
				// effect is listed; each effect's probability is not considered.
				if (effect == null) {
					continue;
				}
				hasEffects = true;
				if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
					hasHarmfulEffects = true;
				}
			}
		}
		Set<ResourceLocation> tags = new HashSet<>();
		stack.getTags().map(TagKey::location).forEach(tags::add);
		// An item with no tags gets the shared Set.of() without touching the map. Otherwise the
		// first equal set is copied once, and later equal sets return that copy.
		tags = tags.isEmpty() ? Set.of() : itemTagSets.computeIfAbsent(tags, Set::copyOf);
		// Kinds come from the item's type; an item may have several kinds.
		EnumSet<ItemCategory> kinds = EnumSet.noneOf(ItemCategory.class);
		if (item instanceof ArmorItem || item instanceof ElytraItem) {
			kinds.add(ItemCategory.ARMOR);
		}
		if (item instanceof SwordItem || item instanceof TridentItem || item instanceof BowItem
				|| item instanceof CrossbowItem || item instanceof ShieldItem) {
			kinds.add(ItemCategory.WEAPON);
		}
		if (item instanceof DiggerItem || item instanceof TieredItem || item instanceof ShearsItem
				|| item instanceof FishingRodItem || item instanceof FlintAndSteelItem) {
			kinds.add(ItemCategory.TOOL);
		}
		// Damageable non-food items also count as tools.
		if (stack.isDamageableItem() && food == null) {
			kinds.add(ItemCategory.TOOL);
		}
		if (item instanceof SpawnEggItem) {
			kinds.add(ItemCategory.SPAWN_EGG);
		}
		if (item instanceof PotionItem) {
			kinds.add(ItemCategory.POTION);
		}
		if (item instanceof BucketItem || item instanceof MobBucketItem
				|| item instanceof SolidBucketItem) {
			kinds.add(ItemCategory.BUCKET);
		}
		// Music discs are recognised by the jukebox component on the default stack, not by item
		// type.
		if (stack.has(DataComponents.JUKEBOX_PLAYABLE)) {
			kinds.add(ItemCategory.MUSIC_DISC);
		}
		if (item instanceof BoatItem || item instanceof MinecartItem) {
			kinds.add(ItemCategory.VEHICLE);
		}
		if (item instanceof BlockItem blockItem) {
			kinds.add(ItemCategory.BLOCK);
			Block block = blockItem.getBlock();
			// Cakes and candle cakes always qualify; any other block depends on the integration
			// lookup.
			if (block instanceof CakeBlock || block instanceof CandleCakeBlock
					|| integrations.isFoodBlock(block)) {
				kinds.add(ItemCategory.FOOD_BLOCK);
			}
		}
		// An item returns a container if it is suspicious stew or a honey bottle, if its food converts
		// into another item, or, for edible items, if it has a crafting remainder.
		boolean returnsContainer =
				item instanceof SuspiciousStewItem || item instanceof HoneyBottleItem
						|| (food != null && food.usingConvertsTo().isPresent());
		// The crafting remainder is checked only for edible items not already marked. It has its
		// own guard, so a throw leaves returnsContainer false.
		if (!returnsContainer && food != null) {
			try {
				returnsContainer = !Mods.getCraftingRemainder(stack).isEmpty();
			} catch (RuntimeException ignored) {
				// A remainder hook that throws for this stack cannot report one
			}
		}
		if (returnsContainer) {
			kinds.add(ItemCategory.RETURNS_CONTAINER);
		}
		// The kind set is always interned, even when it is empty, whereas an empty tag set uses
		// Set.of().
		Set<ItemCategory> internedKinds = itemKindSets.computeIfAbsent(kinds, Set::copyOf);
		// Non-food items get a nutrition of 0 and a saturation of 0, so edible must be read to
		// tell them apart from food worth nothing.
		return new ItemProps(id, food != null, food != null ? food.nutrition() : 0,
				food != null ? food.saturation() : 0F, useAnim == UseAnim.DRINK, hasEffects,
				hasHarmfulEffects, tags, internedKinds);
	}
}
