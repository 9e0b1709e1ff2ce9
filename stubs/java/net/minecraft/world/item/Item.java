// Stand-in for Minecraft's Item (net.minecraft.world.item.Item): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    private final DataComponentMap components;
    private final @Nullable Item craftingRemainingItem;
    private @Nullable String descriptionId;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The components every stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** "item.namespace.path" from the registry key. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            // The game also turns slashes in the path into dots, but this stub keeps them as they
            // are.
            descriptionId = "item." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    /** Using the item in the air; items without a use pass. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The game's Item starts eating a food stack if the player can eat, and fails if not; this
        // stub always passes.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** Using the item on a block; items without such a use pass. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public @Nullable Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    /** What crafting leaves behind in the grid (NeoForge's stack-aware form). */
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(craftingRemainingItem);
    }

    /** The stack's food component (NeoForge's entity-aware form). */
    public @Nullable FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
        return stack.get(DataComponents.FOOD);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        /**
         * The game also presets empty lore, enchantments and attribute modifiers, a repair cost of
         * 0 and common rarity; here only the stack size is set.
         */
        private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        private @Nullable Item craftingRemainingItem;

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        /** A damageable item: it stacks to one. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            // The game also sets damage to 0 here, but this stub leaves it unset.
            return stacksTo(1);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }
    }
}
