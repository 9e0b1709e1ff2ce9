// Stand-in for JEI's runtime (internal to the JEI stand-in): the categories, recipes and layouts JEI builds from the game's recipes.
package mezz.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCatalystLookup;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * One category per vanilla recipe type that has recipes (the game recipes themselves are the JEI recipes, named by
 * their ids, with the type's station as catalyst), plus JEI's own world-interaction category whose one recipe
 * (filling a glass bottle from water) has no game recipe behind it.
 */
final class JeiRuntime implements IJeiRuntime, IRecipeManager {
    private static final IFocusGroup EMPTY_FOCUS = new IFocusGroup() {
    };
    private final List<Category<?>> categories = new ArrayList<>();

    /**
     * Only six vanilla recipe types and one world-interaction recipe are built in this stub,
     * unlike JEI, which also registers categories such as anvil, brewing, fuel and smithing, and
     * more world-interaction recipes.
     */
    JeiRuntime(RecipeManager game) {
        HolderLookup.Provider registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        addVanilla(game, registries, net.minecraft.world.item.crafting.RecipeType.CRAFTING, "Crafting", Items.CRAFTING_TABLE);
        addVanilla(game, registries, net.minecraft.world.item.crafting.RecipeType.SMELTING, "Smelting", Items.FURNACE);
        addVanilla(game, registries, net.minecraft.world.item.crafting.RecipeType.BLASTING, "Blasting", Items.BLAST_FURNACE);
        addVanilla(game, registries, net.minecraft.world.item.crafting.RecipeType.SMOKING, "Smoking", Items.SMOKER);
        addVanilla(game, registries, net.minecraft.world.item.crafting.RecipeType.CAMPFIRE_COOKING, "Campfire Cooking", Items.CAMPFIRE);
        addVanilla(game, registries, net.minecraft.world.item.crafting.RecipeType.STONECUTTING, "Stonecutting", Items.STONECUTTER);
        Interaction bottle = new Interaction(List.of(
                new Slot(RecipeIngredientRole.INPUT, List.of(typed(VanillaTypes.ITEM_STACK, new ItemStack(item("glass_bottle"))))),
                new Slot(RecipeIngredientRole.INPUT, List.of(typed(NeoForgeTypes.FLUID_STACK, new FluidStack(Fluids.WATER, 1000)))),
                new Slot(RecipeIngredientRole.OUTPUT, List.of(typed(VanillaTypes.ITEM_STACK, new ItemStack(item("potion")))))));
        categories.add(new Category<>(new RecipeType<>(ResourceLocation.fromNamespaceAndPath("jei", "world_interaction")),
                Component.literal("World Interaction"), List.of(), List.of(bottle), recipe -> null, Interaction::slots));
    }

    private void addVanilla(RecipeManager game, HolderLookup.Provider registries, net.minecraft.world.item.crafting.RecipeType<?> type,
            String title, Item station) {
        List<Recipe<?>> recipes = new ArrayList<>();
        Map<Recipe<?>, ResourceLocation> ids = new IdentityHashMap<>();
        for (RecipeHolder<?> holder : game.getAllRecipesFor(type)) {
            recipes.add(holder.value());
            ids.put(holder.value(), holder.id());
        }
        if (recipes.isEmpty()) {
            return;
        }
        categories.add(new Category<>(new RecipeType<>(BuiltInRegistries.RECIPE_TYPE.getKey(type)), Component.literal(title),
                List.of(new ItemStack(station)), recipes, ids::get, recipe -> {
                    List<Slot> slots = new ArrayList<>();
                    for (Ingredient ingredient : recipe.getIngredients()) {
                        slots.add(new Slot(RecipeIngredientRole.INPUT, Arrays.stream(ingredient.getItems())
                                .<ITypedIngredient<?>>map(stack -> typed(VanillaTypes.ITEM_STACK, stack)).toList()));
                    }
                    slots.add(new Slot(RecipeIngredientRole.OUTPUT, List.of(typed(VanillaTypes.ITEM_STACK, recipe.getResultItem(registries)))));
                    return slots;
                }));
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(path));
    }

    private static <T> ITypedIngredient<T> typed(IIngredientType<T> type, T ingredient) {
        return new Typed<>(type, ingredient);
    }

    private Optional<Category<?>> find(RecipeType<?> type) {
        return categories.stream().filter(category -> category.type().equals(type)).findFirst();
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        // Helpers here give only a focus factory, whose one product is an empty focus group; JEI's
        // helpers offer far more.
        return () -> () -> EMPTY_FOCUS;
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return () -> categories.stream().<IRecipeCategory<?>>map(category -> category);
    }

    @Override
    public IRecipeCatalystLookup createRecipeCatalystLookup(RecipeType<?> recipeType) {
        return () -> find(recipeType).stream().flatMap(category -> category.catalysts().stream()).map(ItemStack::copy);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return () -> find(recipeType).stream().flatMap(category -> ((Category<R>) category).recipes().stream());
    }

    @Override
    public <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(IRecipeCategory<T> recipeCategory, T recipe, IFocusGroup focusGroup) {
        if (!(recipeCategory instanceof Category<T> category)) {
            return Optional.empty();
        }
        // The focus group is ignored in this stub, and each slot lists its ingredients in recipe
        // order, while JEI uses the focus to pick what a slot shows.
        List<Slot> slots = category.layout().apply(recipe);
        IRecipeSlotsView view = role -> slots.stream().filter(slot -> slot.role() == role).<IRecipeSlotView>map(slot -> slot).toList();
        return Optional.of(() -> view);
    }

    /** A category: its recipes, their ids (null for recipes without a game recipe) and how each is laid out. */
    private record Category<T>(RecipeType<T> type, Component title, List<ItemStack> catalysts, List<T> recipes,
            Function<T, ResourceLocation> ids, Function<T, List<Slot>> layout) implements IRecipeCategory<T> {
        @Override
        public RecipeType<T> getRecipeType() {
            return type;
        }

        @Override
        public Component getTitle() {
            return title;
        }

        @Override
        public ResourceLocation getRegistryName(T recipe) {
            return ids.apply(recipe);
        }
    }

    /** A recipe of JEI's own: just its slots. */
    private record Interaction(List<Slot> slots) {
    }

    private record Slot(RecipeIngredientRole role, List<ITypedIngredient<?>> ingredients) implements IRecipeSlotView {
        @Override
        public Stream<ITypedIngredient<?>> getAllIngredients() {
            return ingredients.stream();
        }

        @Override
        public Optional<ITypedIngredient<?>> getDisplayedIngredient() {
            // The shown ingredient is always the first one in this stub, whereas JEI cycles
            // through a slot's ingredients over time.
            return ingredients.stream().findFirst();
        }
    }

    private record Typed<T>(IIngredientType<T> type, T ingredient) implements ITypedIngredient<T> {
        @Override
        @SuppressWarnings("unchecked")
        public <V> Optional<V> getIngredient(IIngredientType<V> ingredientType) {
            return ingredientType == type ? Optional.of((V) ingredient) : Optional.empty();
        }
    }
}
