/*
 * Starts a game in an empty directory, then checks the registries for the cookbook, the stand's
 * block, item and block entity type and the creative tab, then the give command's message, then
 * the two config files' contents.
 */
package com.ralnotia.lunchtimecookbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: the mod's content and config files are registered when the game starts the mod. */
class RegistrationTest {

    @Test
    void startRegistersContentAndWritesConfigFiles(@TempDir final Path gameDir) throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            final ResourceLocation stand = ResourceLocation.fromNamespaceAndPath(LunchtimeCookbook.MOD_ID, "cookbook_stand");
            // Wrapping the registered cookbook in a stack exposes its maximum stack size; 1 means
            // it never stacks.
            assertEquals(1, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(LunchtimeCookbook.MOD_ID, "cookbook"))).getMaxStackSize());
            // One id, cookbook_stand, is checked across the block, item and block entity
            // registries.
            assertTrue(BuiltInRegistries.BLOCK.containsKey(stand) && BuiltInRegistries.ITEM.containsKey(stand));
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(stand));
            assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(ResourceLocation.fromNamespaceAndPath(LunchtimeCookbook.MOD_ID, "cookbook_tab")));
            assertTrue(game.run("give lunchtimecookbook:cookbook_stand").contains("Gave 1 [Cookbook Stand] to Player"));
            // The files are read from gameDir/config right after start returns, so they must
            // already be written by then.
            assertTrue(Files.readString(gameDir.resolve("config/lunchtimecookbook-common.toml")).contains("enablePortableCookbook = true"));
            assertTrue(Files.readString(gameDir.resolve("config/lunchtimecookbook-client.toml")).contains("bookScale = 0"));
        }
    }
}
