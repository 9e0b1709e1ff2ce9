// Stand-in for Brewin' and Chewin''s mod class (umpaz.brewinandchewin.BrewinAndChewin): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.StandinModContent;

import umpaz.brewinandchewin.common.crafting.KegFermentingRecipe;
import umpaz.brewinandchewin.common.crafting.KegPouringRecipe;

/**
 * Brewin' and Chewin': the keg with its fermenting and pouring recipe types, beer as a fluid and as a
 * drink poured into a tankard. Its recipes are datapack JSON under data/brewinandchewin/recipe.
 */
@Mod(BrewinAndChewin.MODID)
public class BrewinAndChewin {
    public static final String MODID = "brewinandchewin";

    private static final StandinModContent CONTENT = new StandinModContent(MODID);

    public static final DeferredItem<BlockItem> KEG = CONTENT.block("keg", Block::new);
    public static final DeferredItem<Item> TANKARD = CONTENT.item("tankard", Item.Properties::new);
    public static final DeferredItem<Item> BEER = CONTENT.drink("beer", 1, 0.1f, TANKARD::get);
    public static final DeferredHolder<Fluid, Fluid> BEER_FLUID = CONTENT.fluid("beer");

    public static final DeferredHolder<RecipeType<?>, RecipeType<KegFermentingRecipe>> FERMENTING = CONTENT.type("keg_fermenting");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<KegFermentingRecipe>> FERMENTING_SERIALIZER =
            CONTENT.serializer("keg_fermenting", KegFermentingRecipe::new, KegFermentingRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<KegPouringRecipe>> POURING = CONTENT.type("keg_pouring");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<KegPouringRecipe>> POURING_SERIALIZER =
            CONTENT.serializer("keg_pouring", KegPouringRecipe::new, KegPouringRecipe::json);

    public BrewinAndChewin(IEventBus modBus) {
        CONTENT.register(modBus);
    }
}
