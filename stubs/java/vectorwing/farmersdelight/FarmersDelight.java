// Stand-in for Farmer's Delight's mod class (vectorwing.farmersdelight.FarmersDelight): a plain replacement written from the mod's call sites.
package vectorwing.farmersdelight;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.StandinModContent;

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

    private static final StandinModContent CONTENT = new StandinModContent(MODID);

    public static final DeferredItem<BlockItem> COOKING_POT = CONTENT.block("cooking_pot", Block::new);
    public static final DeferredItem<BlockItem> CUTTING_BOARD = CONTENT.block("cutting_board", Block::new);
    public static final DeferredItem<BlockItem> STUFFED_PUMPKIN_BLOCK = CONTENT.block("stuffed_pumpkin_block", FeastBlock::new);
    public static final DeferredItem<BlockItem> APPLE_PIE = CONTENT.block("apple_pie", PieBlock::new);
    /**
     * The knife here is a plain item with durability 250, not Farmer's Delight's own knife item
     * class.
     */
    public static final DeferredItem<Item> IRON_KNIFE = CONTENT.item("iron_knife", () -> new Item.Properties().durability(250));
    public static final DeferredItem<Item> TOMATO = CONTENT.food("tomato", 1, 0.3f, false);
    public static final DeferredItem<Item> CABBAGE = CONTENT.food("cabbage", 2, 0.4f, false);
    public static final DeferredItem<Item> CABBAGE_LEAF = CONTENT.food("cabbage_leaf", 1, 0.4f, false);
    public static final DeferredItem<Item> VEGETABLE_SOUP = CONTENT.food("vegetable_soup", 12, 0.8f, true);

    public static final DeferredHolder<RecipeType<?>, RecipeType<CookingPotRecipe>> COOKING = CONTENT.type("cooking");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CookingPotRecipe>> COOKING_SERIALIZER =
            CONTENT.serializer("cooking", CookingPotRecipe::new, CookingPotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<CuttingBoardRecipe>> CUTTING = CONTENT.type("cutting");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CuttingBoardRecipe>> CUTTING_SERIALIZER =
            CONTENT.serializer("cutting", CuttingBoardRecipe::new, CuttingBoardRecipe::json);

    public FarmersDelight(IEventBus modBus) {
        // This stub's constructor only registers the content listed above on the mod bus, while
        // Farmer's Delight's own mod class sets up much more than these few blocks, items and
        // recipe types.
        CONTENT.register(modBus);
    }
}
