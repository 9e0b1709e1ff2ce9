// Stand-in for NeoForge's DeferredRegister (net.neoforged.neoforge.registries.DeferredRegister): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects a mod's entries for one registry; once attached to the mod bus, it registers them when the
 * RegisterEvent for that registry fires. Each supplier runs then, in registration order.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(final ResourceKey<? extends Registry<T>> registryKey, final String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(final ResourceKey<? extends Registry<T>> registryKey, final String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(final String namespace) {
        return new Items(namespace);
    }

    public static Blocks createBlocks(final String namespace) {
        return new Blocks(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(final String name, final Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot register new entries after the registry event has fired: " + name);
        }
        final ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        if (entries.putIfAbsent(id, supplier) != null) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        return createHolder(registryKey, id);
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(final ResourceKey<? extends Registry<T>> registryKey, final ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    /** Attaches this register to a mod bus. */
    public void register(final IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("A DeferredRegister can be attached to one bus only");
        }
        attached = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(final RegisterEvent event) {
        if (!event.getRegistryKey().location().equals(registryKey.location())) {
            return;
        }
        registered = true;
        entries.forEach((id, supplier) -> event.register(registryKey, id, () -> supplier.get()));
    }

    /** The item register; its holders are DeferredItems. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(final String namespace) {
            super(Registries.ITEM, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(final String name, final Supplier<? extends I> supplier) {
            return (DeferredItem<I>) super.register(name, supplier);
        }

        /** A plain BlockItem for the block, under the block's name. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(final Holder<Block> block) {
            final String name = block.unwrapKey().orElseThrow(() -> new IllegalArgumentException("Block holder without key")).location().getPath();
            return register(name, () -> new BlockItem(block.value(), new Item.Properties()));
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(final ResourceKey<? extends Registry<Item>> registryKey, final ResourceLocation id) {
            return new DeferredItem<>(id);
        }
    }

    /** The block register; its holders are DeferredBlocks. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(final String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> register(final String name, final Supplier<? extends B> supplier) {
            return (DeferredBlock<B>) super.register(name, supplier);
        }

        @Override
        protected <B extends Block> DeferredHolder<Block, B> createHolder(final ResourceKey<? extends Registry<Block>> registryKey, final ResourceLocation id) {
            return new DeferredBlock<>(id);
        }
    }
}
