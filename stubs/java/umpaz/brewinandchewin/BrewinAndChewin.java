// Stand-in for Brewin' and Chewin''s mod class (umpaz.brewinandchewin.BrewinAndChewin): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin;

import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.JsonRecipeSerializer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import umpaz.brewinandchewin.common.crafting.KegFermentingRecipe;
import umpaz.brewinandchewin.common.crafting.KegPouringRecipe;

/**
 * Brewin' and Chewin': the keg with its fermenting and pouring recipe types, beer as a fluid and as a
 * drink poured into a tankard. Its recipes are datapack JSON under data/brewinandchewin/recipe.
 */
@Mod(BrewinAndChewin.MODID)
public class BrewinAndChewin {
    public static final String MODID = "brewinandchewin";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, MODID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, MODID);
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    public static final DeferredItem<BlockItem> KEG = ITEMS.registerSimpleBlockItem(BLOCKS.register("keg", () -> new Block(BlockBehaviour.Properties.of())));
    public static final DeferredItem<Item> TANKARD = ITEMS.register("tankard", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> BEER = ITEMS.register("beer", () -> new DrinkItem(new Item.Properties().stacksTo(16)
            .food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.1f).alwaysEdible().usingConvertsTo(TANKARD.get()).build())));
    public static final DeferredHolder<Fluid, Fluid> BEER_FLUID = FLUIDS.register("beer", Fluid::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<KegFermentingRecipe>> FERMENTING = type("keg_fermenting");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<KegFermentingRecipe>> FERMENTING_SERIALIZER =
            serializer("keg_fermenting", KegFermentingRecipe::new, KegFermentingRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<KegPouringRecipe>> POURING = type("keg_pouring");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<KegPouringRecipe>> POURING_SERIALIZER =
            serializer("keg_pouring", KegPouringRecipe::new, KegPouringRecipe::json);

    public BrewinAndChewin(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        FLUIDS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
    }

    private static <T extends Recipe<?>> DeferredHolder<RecipeType<?>, RecipeType<T>> type(String name) {
        return RECIPE_TYPES.register(name, () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath(MODID, name)));
    }

    private static <T extends Recipe<?>> DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer(String name,
            Function<JsonObject, T> reader, Function<T, JsonObject> json) {
        return RECIPE_SERIALIZERS.register(name, () -> new JsonRecipeSerializer<>(reader, json));
    }

    /** A drink: drunk rather than eaten. */
    private static final class DrinkItem extends Item {
        DrinkItem(Properties properties) {
            super(properties);
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }
    }
}
