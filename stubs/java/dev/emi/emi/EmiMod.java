// Stand-in for EMI's mod entry (internal to the EMI stand-in): rebuilds EMI's recipe manager when the game's recipes reach the client.
package dev.emi.emi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import dev.emi.emi.api.recipe.EmiCraftingRecipe;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.EmiRecipeManager;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

/**
 * Each time the client receives recipes (join, /reload) a new manager replaces the old one: one category per vanilla
 * recipe type that has recipes (an EMI recipe per game recipe, crafting ones as EmiCraftingRecipe, the type's station
 * as workstation) plus EMI's own world-interaction category whose one recipe (filling a glass bottle from water) has
 * neither an id nor a game recipe behind it.
 */
@Mod(value = "emi", dist = Dist.CLIENT)
public final class EmiMod {
    private static volatile EmiRecipeManager manager = new Manager(List.of(), Map.of());

    public EmiMod() {
        NeoForge.EVENT_BUS.addListener((final RecipesUpdatedEvent event) -> manager = load(event.getRecipeManager()));
    }

    public static EmiRecipeManager getRecipeManager() {
        return manager;
    }

    private static EmiRecipeManager load(RecipeManager game) {
        List<EmiRecipe> recipes = new ArrayList<>();
        Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new IdentityHashMap<>();
        HolderLookup.Provider registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        // Only these six vanilla recipe types and the single world-interaction recipe below are
        // loaded, and no EMI plugins are run. EMI's real recipe manager also holds the recipes and
        // workstations that plugins register, and covers further vanilla types such as smithing
        // and brewing.
        addVanilla(game, registries, RecipeType.CRAFTING, "Crafting", Items.CRAFTING_TABLE, recipes, workstations);
        addVanilla(game, registries, RecipeType.SMELTING, "Smelting", Items.FURNACE, recipes, workstations);
        addVanilla(game, registries, RecipeType.BLASTING, "Blasting", Items.BLAST_FURNACE, recipes, workstations);
        addVanilla(game, registries, RecipeType.SMOKING, "Smoking", Items.SMOKER, recipes, workstations);
        addVanilla(game, registries, RecipeType.CAMPFIRE_COOKING, "Campfire Cooking", Items.CAMPFIRE, recipes, workstations);
        addVanilla(game, registries, RecipeType.STONECUTTING, "Stonecutting", Items.STONECUTTER, recipes, workstations);
        EmiRecipeCategory interaction = new EmiRecipeCategory(ResourceLocation.fromNamespaceAndPath("emi", "world_interaction"),
                Component.literal("World Interaction"));
        recipes.add(new GameRecipe(interaction, null, List.of(EmiStack.of(new ItemStack(item("glass_bottle"))), EmiStack.of(Fluids.WATER, 1000)),
                List.of(EmiStack.of(new ItemStack(item("potion")))), null));
        return new Manager(List.copyOf(recipes), workstations);
    }

    private static void addVanilla(RecipeManager game, HolderLookup.Provider registries, RecipeType<?> type, String title, Item station,
            List<EmiRecipe> recipes, Map<EmiRecipeCategory, List<EmiIngredient>> workstations) {
        List<? extends RecipeHolder<?>> holders = game.getAllRecipesFor(type);
        if (holders.isEmpty()) {
            return;
        }
        EmiRecipeCategory category = new EmiRecipeCategory(BuiltInRegistries.RECIPE_TYPE.getKey(type), Component.literal(title));
        workstations.put(category, List.of(EmiStack.of(new ItemStack(station))));
        for (RecipeHolder<?> holder : holders) {
            Recipe<?> recipe = holder.value();
            EmiStack output = EmiStack.of(recipe.getResultItem(registries));
            List<EmiIngredient> inputs = recipe.getIngredients().stream().map(EmiIngredient::of).toList();
            if (recipe instanceof ShapedRecipe shaped) {
                List<EmiIngredient> grid = new ArrayList<>(Collections.nCopies(9, EmiStack.EMPTY));
                for (int i = 0; i < inputs.size(); i++) {
                    grid.set(i / shaped.getWidth() * 3 + i % shaped.getWidth(), inputs.get(i));
                }
                recipes.add(new EmiCraftingRecipe(category, grid, output, holder, false));
            } else if (recipe instanceof CraftingRecipe) {
                recipes.add(new EmiCraftingRecipe(category, inputs, output, holder, true));
            } else {
                recipes.add(new GameRecipe(category, holder.id(), inputs, List.of(output), holder));
            }
        }
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(path));
    }

    /** A recipe other than crafting: cooking, stonecutting, or one of EMI's own (no id, no backing recipe). */
    private record GameRecipe(EmiRecipeCategory category, @Nullable ResourceLocation id, List<EmiIngredient> inputs, List<EmiStack> outputs,
            @Nullable RecipeHolder<?> backing) implements EmiRecipe {
        @Override
        public EmiRecipeCategory getCategory() {
            return category;
        }

        @Override
        public @Nullable ResourceLocation getId() {
            return id;
        }

        @Override
        public List<EmiIngredient> getInputs() {
            return inputs;
        }

        @Override
        public List<EmiStack> getOutputs() {
            return outputs;
        }

        @Override
        public @Nullable RecipeHolder<?> getBackingRecipe() {
            return backing;
        }
    }

    private record Manager(List<EmiRecipe> recipes, Map<EmiRecipeCategory, List<EmiIngredient>> workstations) implements EmiRecipeManager {
        @Override
        public List<EmiRecipe> getRecipes() {
            return recipes;
        }

        @Override
        public @Nullable EmiRecipe getRecipe(ResourceLocation id) {
            return recipes.stream().filter(recipe -> id.equals(recipe.getId())).findFirst().orElse(null);
        }

        @Override
        public List<EmiIngredient> getWorkstations(EmiRecipeCategory category) {
            return workstations.getOrDefault(category, List.of());
        }
    }
}
