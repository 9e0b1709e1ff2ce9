// Stand-in for Minecraft's ItemStack (net.minecraft.world.item.ItemStack): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/** An item, a count and the changes made to the item's default components. */
public final class ItemStack implements DataComponentHolder {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, DataComponentPatch.EMPTY);

    /** Count, then (when not empty) item id and component patch. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) {
                return EMPTY;
            }
            // The game's codec sends the item as a numeric registry id; this stub's decode and
            // encode use a resource location instead, so its bytes differ from the game's.
            Item item = BuiltInRegistries.ITEM.get(buf.readResourceLocation());
            return new ItemStack(item, count, DataComponentPatch.STREAM_CODEC.decode(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                buf.writeVarInt(0);
                return;
            }
            buf.writeVarInt(stack.count);
            buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.item));
            DataComponentPatch.STREAM_CODEC.encode(buf, stack.patch);
        }
    };

    private final @Nullable Item item;
    private int count;
    private final DataComponentPatch patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, DataComponentPatch.EMPTY);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1, DataComponentPatch.EMPTY);
    }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch patch) {
        this(item.value(), count, patch);
    }

    private ItemStack(@Nullable Item item, int count, DataComponentPatch patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes up to {@code amount} items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, patch);
    }

    public int getMaxStackSize() {
        Integer max = get(DataComponents.MAX_STACK_SIZE);
        return max == null ? 1 : max;
    }

    public boolean isDamageableItem() {
        // The game also requires a damage component and no unbreakable component; this stub checks
        // only for max damage.
        return has(DataComponents.MAX_DAMAGE);
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    /** The item tags the item is in. */
    public Stream<TagKey<Item>> getTags() {
        return getItemHolder().tags();
    }

    @Override
    public @Nullable <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        Optional<? extends T> changed = patch.get(type);
        return changed != null ? changed.orElse(null) : item.components().get(type);
    }

    @Override
    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** The item's default components with this stack's patch applied. */
    @Override
    public DataComponentMap getComponents() {
        if (isEmpty()) {
            return DataComponentMap.EMPTY;
        }
        DataComponentMap.Builder builder = DataComponentMap.builder();
        for (DataComponentType<?> type : item.components().keySet()) {
            copyComponent(builder, type);
        }
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : patch.entrySet()) {
            copyComponent(builder, change.getKey());
        }
        return builder.build();
    }

    private <T> void copyComponent(DataComponentMap.Builder builder, DataComponentType<T> type) {
        T value = get(type);
        if (value != null) {
            builder.set(type, value);
        }
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : patch;
    }

    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId();
    }

    public Component getHoverName() {
        // The game first returns the stack's custom name component when it has one; this stub
        // always uses the item's name.
        return getItem().getName(this);
    }

    /** NeoForge: the food this stack gives the entity, or null. */
    public @Nullable FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        return getItem().getFoodProperties(this, entity);
    }

    /** NeoForge: what crafting leaves in the grid in place of this stack. */
    public ItemStack getCraftingRemainingItem() {
        return getItem().getCraftingRemainingItem(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
