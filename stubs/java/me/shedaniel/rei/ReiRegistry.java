// Stand-in for REI's registries (internal to the REI stand-in): the categories and displays REI builds from the game's recipes on each reload.
package me.shedaniel.rei;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import dev.architectury.fluid.FluidStack;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.entry.type.EntryType;
import me.shedaniel.rei.api.common.entry.type.VanillaEntryTypes;
import me.shedaniel.rei.api.common.plugins.PluginManager;
import me.shedaniel.rei.api.common.registry.ReloadStage;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluids;

/**
 * The display and category registry. A reload runs the plugins' preStage/postStage around each stage and, in the
 * START stage, replaces the registry with one category per vanilla recipe type that has recipes (a display per
 * game recipe, located at the recipe's id, the type's station as workstation) plus REI's own world-interaction
 * category whose one display (filling a glass bottle from water) has no game recipe behind it.
 */
public final class ReiRegistry implements DisplayRegistry, CategoryRegistry {
    public static final ReiRegistry INSTANCE = new ReiRegistry();
    private volatile boolean reloading;
    private volatile Map<CategoryIdentifier<?>, List<Display>> displays = Map.of();
    private volatile Map<CategoryIdentifier<?>, CategoryConfiguration<?>> categories = Map.of();

    private ReiRegistry() {
    }

    public boolean isReloading() {
        return reloading;
    }

    @Override
    public int displaySize() {
        return displays.values().stream().mapToInt(List::size).sum();
    }

    @Override
    public Map<CategoryIdentifier<?>, List<Display>> getAll() {
        return displays;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Display> CategoryConfiguration<T> get(CategoryIdentifier<T> category) {
        CategoryConfiguration<?> config = categories.get(category);
        if (config == null) {
            throw new IllegalArgumentException("Unknown display category " + category.getIdentifier());
        }
        return (CategoryConfiguration<T>) config;
    }

    void reload(RecipeManager game, List<REIClientPlugin> plugins) {
        PluginManager<REIClientPlugin> manager = new PluginManager<>() {
        };
        reloading = true;
        try {
            for (ReloadStage stage : ReloadStage.values()) {
                // Plugins only get preStage and postStage here, and their registerCategories and
                // registerDisplays methods are never called. REI calls those during a reload, so
                // plugin categories and displays join the registry there but never in this stub.
                plugins.forEach(plugin -> plugin.preStage(manager, stage));
                if (stage == ReloadStage.START) {
                    fill(game);
                }
                plugins.forEach(plugin -> plugin.postStage(manager, stage));
            }
        } finally {
            reloading = false;
        }
    }

    private void fill(RecipeManager game) {
        Map<CategoryIdentifier<?>, List<Display>> displays = new LinkedHashMap<>();
        Map<CategoryIdentifier<?>, CategoryConfiguration<?>> categories = new LinkedHashMap<>();
        HolderLookup.Provider registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        // Only these six vanilla recipe types get categories in this stub. REI's own default
        // plugin also registers others, such as smithing, brewing and fuel.
        addVanilla(game, registries, RecipeType.CRAFTING, "Crafting", Items.CRAFTING_TABLE, displays, categories);
        addVanilla(game, registries, RecipeType.SMELTING, "Smelting", Items.FURNACE, displays, categories);
        addVanilla(game, registries, RecipeType.BLASTING, "Blasting", Items.BLAST_FURNACE, displays, categories);
        addVanilla(game, registries, RecipeType.SMOKING, "Smoking", Items.SMOKER, displays, categories);
        addVanilla(game, registries, RecipeType.CAMPFIRE_COOKING, "Campfire Cooking", Items.CAMPFIRE, displays, categories);
        addVanilla(game, registries, RecipeType.STONECUTTING, "Stonecutting", Items.STONECUTTER, displays, categories);
        Category interaction = new Category(ResourceLocation.fromNamespaceAndPath("roughlyenoughitems", "world_interaction"));
        categories.put(interaction, new Config(List.of(), Component.literal("World Interaction")));
        displays.put(interaction, List.of(new GameDisplay(interaction,
                List.of(entries(new Entry<>(VanillaEntryTypes.ITEM, new ItemStack(item("glass_bottle")))),
                        entries(new Entry<>(VanillaEntryTypes.FLUID, FluidStack.create(Fluids.WATER, 1000)))),
                List.of(entries(new Entry<>(VanillaEntryTypes.ITEM, new ItemStack(item("potion"))))), Optional.empty())));
        this.categories = categories;
        this.displays = Collections.unmodifiableMap(displays);
    }

    private static void addVanilla(RecipeManager game, HolderLookup.Provider registries, RecipeType<?> type, String title, Item station,
            Map<CategoryIdentifier<?>, List<Display>> displays, Map<CategoryIdentifier<?>, CategoryConfiguration<?>> categories) {
        Category category = new Category(BuiltInRegistries.RECIPE_TYPE.getKey(type));
        List<Display> list = new ArrayList<>();
        for (RecipeHolder<?> holder : game.getAllRecipesFor(type)) {
            List<EntryIngredient> inputs = new ArrayList<>();
            for (Ingredient ingredient : holder.value().getIngredients()) {
                inputs.add(items(ingredient.getItems()));
            }
            list.add(new GameDisplay(category, inputs, List.of(items(holder.value().getResultItem(registries))), Optional.of(holder.id())));
        }
        if (!list.isEmpty()) {
            categories.put(category, new Config(List.of(items(new ItemStack(station))), Component.literal(title)));
            displays.put(category, List.copyOf(list));
        }
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(path));
    }

    private static EntryIngredient items(ItemStack... stacks) {
        return new Entries(Arrays.stream(stacks).<EntryStack<?>>map(stack -> new Entry<>(VanillaEntryTypes.ITEM, stack)).toList());
    }

    private static EntryIngredient entries(EntryStack<?>... entries) {
        return new Entries(List.of(entries));
    }

    private record Category(ResourceLocation id) implements CategoryIdentifier<Display> {
        @Override
        public ResourceLocation getIdentifier() {
            return id;
        }
    }

    private record Config(List<EntryIngredient> workstations, Component title) implements CategoryConfiguration<Display> {
        @Override
        public List<EntryIngredient> getWorkstations() {
            return workstations;
        }

        @Override
        public DisplayCategory<Display> getCategory() {
            return () -> title;
        }
    }

    private record GameDisplay(CategoryIdentifier<?> category, List<EntryIngredient> inputs, List<EntryIngredient> outputs,
            Optional<ResourceLocation> location) implements Display {
        @Override
        public List<EntryIngredient> getInputEntries() {
            return inputs;
        }

        @Override
        public List<EntryIngredient> getOutputEntries() {
            return outputs;
        }

        @Override
        public CategoryIdentifier<?> getCategoryIdentifier() {
            return category;
        }

        @Override
        public Optional<ResourceLocation> getDisplayLocation() {
            return location;
        }
    }

    private static final class Entries extends AbstractList<EntryStack<?>> implements EntryIngredient {
        private final List<EntryStack<?>> entries;

        Entries(List<EntryStack<?>> entries) {
            this.entries = entries;
        }

        @Override
        public EntryStack<?> get(int index) {
            return entries.get(index);
        }

        @Override
        public int size() {
            return entries.size();
        }
    }

    private record Entry<T>(EntryType<T> type, T value) implements EntryStack<T> {
        @Override
        public EntryType<T> getType() {
            return type;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <R> R castValue() {
            return (R) value;
        }

        @Override
        public boolean isEmpty() {
            return value instanceof ItemStack stack ? stack.isEmpty() : value instanceof FluidStack fluid && fluid.isEmpty();
        }
    }
}
