package com.ralnotia.lunchtimecookbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.ralnotia.lunchtimecookbook.catalogue.BookBlock;
import com.ralnotia.lunchtimecookbook.catalogue.PulseBlockEntity;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeBookScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2-J7 in one game. */
class ClientContentTest {

    private static final String BOOK = "screen " + RecipeBookScreen.class.getName();

    @TempDir
    static Path gameDir;
    private static GameSession game;
    private static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        game = GameSession.start(gameDir);
        mc = Minecraft.getInstance();
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    @BeforeEach
    void emptyHandsAndNoScreen() {
        game.run("key ESCAPE", "/clear", "tick 2");
    }

    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath(LunchtimeCookbook.MOD_ID, path);
    }

    private static int[] world() {
        final List<String> screen = game.screen();
        final String[] words = screen.get(screen.size() - 1).split(" ");
        return new int[] {Integer.parseInt(words[1]), Integer.parseInt(words[5])};
    }

    /** J2: the start registers the client commands and loads the rule files. */
    @Test
    void startWiresCommandsAndRules() {
        assertTrue(game.run("/cookbook cache").get(0).startsWith("persistent index cache: on"));
        game.run("give lunchtimecookbook:cookbook", "use");
        assertTrue(game.screenUntil(s -> s.stream().anyMatch(l -> l.startsWith("item "))).stream()
                .anyMatch(l -> l.matches("item \\d+ \\d+ minecraft:sugar")));
    }

    /** J3: using the cookbook opens the book and leaves the cookbook in the hand. */
    @Test
    void usingTheCookbookOpensTheBookAndKeepsIt() {
        game.run("give lunchtimecookbook:cookbook", "use", "tick 5");
        assertEquals(BOOK, game.screen().get(0));
        final ItemStack held = mc.player.getMainHandItem();
        assertEquals(id("cookbook"), BuiltInRegistries.ITEM.getKey(held.getItem()));
        assertEquals(1, held.getCount());
    }

    /** J4: a placed stand faces the player who placed it, and breaking it drops the stand. */
    @Test
    void placedStandFacesThePlayerAndDropsItself() {
        game.run("/tp @s 0.5 64 0.5 90 0", "give lunchtimecookbook:cookbook_stand", "use -2 64 0", "tick 5");
        final BlockPos pos = new BlockPos(-2, 64, 0);
        assertEquals(Direction.EAST, mc.level.getBlockState(pos).getValue(BookBlock.FACING));
        assertEquals(Direction.EAST, mc.getSingleplayerServer().overworld().getBlockState(pos).getValue(BookBlock.FACING));
        assertTrue(mc.player.getMainHandItem().isEmpty());
        assertEquals(List.of("Picked up 1 [Cookbook Stand]"), game.run("break -2 64 0", "tick 2"));
    }

    /** J5: using the stand turns a page on the server (sound, block event, game event) and opens the book. */
    @Test
    void usingTheStandTurnsAPageAndOpensTheBook() {
        game.run("place lunchtimecookbook:cookbook_stand 0 64 3 north", "tick 2");
        final List<String> events = game.act("use 0 64 3", "tick 5");
        assertEquals(BOOK, events.get(0));
        assertTrue(events.stream().anyMatch(e -> e.matches("server sound minecraft:item\\.book\\.page_turn blocks at 0 64 3 volume 1\\.00 pitch (0\\.9\\d|1\\.0\\d|1\\.10)")), events::toString);
        assertTrue(events.contains("server block_event 1 0 at 0 64 3 handled"), events::toString);
        assertTrue(events.contains("server game_event minecraft:block_activate at 0 64 3 by Player"), events::toString);
    }

    /** J6: the renderer draws a stand in view, and a use starts the stand's page pulse. */
    @Test
    void standRendersAndAUseStartsThePulse() {
        final int[] before = world();
        game.run("place lunchtimecookbook:cookbook_stand 3 64 -3 west", "tick 2");
        final int[] after = world();
        assertEquals(before[0] + 1, after[0]);
        assertTrue(after[1] > before[1]);
        final PulseBlockEntity stand = (PulseBlockEntity) mc.level.getBlockEntity(new BlockPos(3, 64, -3));
        assertEquals(-1, stand.getProgress(mc.level.getGameTime(), 0, 60));
        game.run("use 3 64 -3", "tick 5");
        assertTrue(stand.getProgress(mc.level.getGameTime(), 0, 60) >= 0);
    }

    /** J7: the creative tab shows the cookbook, then the stand, under the mod's title with the cookbook icon. */
    @Test
    void creativeTabListsTheCookbookThenTheStand() {
        final List<String> tabs = game.run("creative");
        assertTrue(tabs.contains("tab lunchtimecookbook:cookbook_tab \"Lunchtime Cookbook\" icon lunchtimecookbook:cookbook"
                + " items lunchtimecookbook:cookbook lunchtimecookbook:cookbook_stand"), tabs::toString);
    }
}
