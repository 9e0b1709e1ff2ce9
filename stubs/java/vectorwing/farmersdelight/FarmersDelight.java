// Stand-in for Farmer's Delight's mod class (vectorwing.farmersdelight.FarmersDelight): a plain replacement written from the mod's call sites.
package vectorwing.farmersdelight;

import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.JsonRecipeSerializer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import vectorwing.farmersdelight.common.block.FeastBlock;
import vectorwing.farmersdelight.common.block.PieBlock;
import vectorwing.farmersdelight.common.crafting.CookingPotRecipe;
import vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe;

/**
 * Farmer's Delight: the cooking pot and cutting board with their recipe types, a knife, a few crops and
 * meals, and a feast and a pie block. Its recipes are datapack JSON under data/farmersdelight/recipe.
 */
@Mod(FarmersDelight.MODID)
public class FarmersDelight {
    public static final String MODID = "farmersdelight";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, MODID);
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    public static final DeferredItem<BlockItem> COOKING_POT = block("cooking_pot", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> CUTTING_BOARD = block("cutting_board", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> STUFFED_PUMPKIN_BLOCK = block("stuffed_pumpkin_block", () -> new FeastBlock(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> APPLE_PIE = block("apple_pie", () -> new PieBlock(BlockBehaviour.Properties.of()));
    public static final DeferredItem<Item> IRON_KNIFE = ITEMS.register("iron_knife", () -> new Item(new Item.Properties().durability(250)));
    public static final DeferredItem<Item> TOMATO = food("tomato", 1, 0.3f, false);
    public static final DeferredItem<Item> CABBAGE = food("cabbage", 2, 0.4f, false);
    public static final DeferredItem<Item> CABBAGE_LEAF = food("cabbage_leaf", 1, 0.4f, false);
    public static final DeferredItem<Item> VEGETABLE_SOUP = food("vegetable_soup", 12, 0.8f, true);

    public static final DeferredHolder<RecipeType<?>, RecipeType<CookingPotRecipe>> COOKING = type("cooking");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CookingPotRecipe>> COOKING_SERIALIZER =
            serializer("cooking", CookingPotRecipe::new, CookingPotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<CuttingBoardRecipe>> CUTTING = type("cutting");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CuttingBoardRecipe>> CUTTING_SERIALIZER =
            serializer("cutting", CuttingBoardRecipe::new, CuttingBoardRecipe::json);

    public FarmersDelight(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
    }

    /** A block with a block item of the same name. */
    private static DeferredItem<BlockItem> block(String name, Supplier<? extends Block> block) {
        return ITEMS.registerSimpleBlockItem(BLOCKS.register(name, block));
    }

    /** A food; a bowl meal stacks to 16 and leaves its bowl. */
    private static DeferredItem<Item> food(String name, int nutrition, float saturation, boolean bowl) {
        return ITEMS.register(name, () -> {
            FoodProperties.Builder food = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation);
            Item.Properties properties = new Item.Properties();
            if (bowl) {
                food.usingConvertsTo(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("bowl")));
                properties.stacksTo(16);
            }
            return new Item(properties.food(food.build()));
        });
    }

    private static <T extends Recipe<?>> DeferredHolder<RecipeType<?>, RecipeType<T>> type(String name) {
        return RECIPE_TYPES.register(name, () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath(MODID, name)));
    }

    private static <T extends Recipe<?>> DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer(String name,
            Function<JsonObject, T> reader, Function<T, JsonObject> json) {
        return RECIPE_SERIALIZERS.register(name, () -> new JsonRecipeSerializer<>(reader, json));
    }
}
