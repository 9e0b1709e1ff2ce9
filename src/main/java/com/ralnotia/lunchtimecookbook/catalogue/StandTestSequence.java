/*
 * SelfTest's stand tour, one step per call. It places a cookbook stand two blocks south of the
 * player in each of the four facings, then uses it, then removes it, and records each outcome with
 * SelfTest's check, log and screenshot helpers. Blocks are placed and removed with server commands
 * sent through the player's connection, so the tour also runs against a real server (it needs
 * permission to run commands). Each call returns the ticks to wait before the next one, or -1 once
 * the tour is over.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The stand tour run by SelfTest (phase 30). */
final class StandTestSequence {

    private static final Direction[] FACINGS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private final BlockPos pos;
    private int step;

    StandTestSequence(Minecraft mc) {
        this.pos = mc.player.blockPosition().south(2);
    }

    /** Runs the next step; returns the ticks to wait before the next call, or -1 when done. */
    int runNextStep(Minecraft mc) {
        int current = step++;
        // Steps 0-7: place the stand in each facing, then check it and capture it.
        if (current < 2 * FACINGS.length) {
            Direction facing = FACINGS[current / 2];
            String name = facing.name().toLowerCase(Locale.ROOT);
            if (current % 2 == 0) {
                if (current == 0) {
                    SelfTest.log("stand tour at " + coordinates());
                }
                if (mc.screen != null) mc.setScreen(null);
                command(mc, "setblock " + coordinates() + " lunchtimecookbook:cookbook_stand[facing=" + name + "]");
                return 10;
            }
            BlockState state = mc.level.getBlockState(pos);
            SelfTest.check(state.is(ModBlocks.cookbookStandBlock.get()) && state.getValue(BookBlock.FACING) == facing,
                    "stand tour: stand placed facing " + name);
            SelfTest.screenshot("stand_" + name);
            return 2;
        }
        switch (current - 2 * FACINGS.length) {
            case 0 -> {
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
                return 10;
            }
            case 1 -> {
                SelfTest.check(mc.screen instanceof RecipeBookScreen, "stand tour: using the stand opens the cookbook");
                mc.setScreen(null);
                // BookBlock's server-side block event reaches the client block entity as a pulse.
                SelfTest.check(mc.level.getBlockEntity(pos) instanceof PulseBlockEntity pulse
                                && pulse.getProgress(mc.level.getGameTime(), 0, 60) >= 0,
                        "stand tour: the stand's block entity received the page-turn pulse");
                return 5;
            }
            case 2 -> {
                SelfTest.screenshot("stand_page_turn");
                command(mc, "setblock " + coordinates() + " air");
                return 10;
            }
            default -> {
                SelfTest.check(!mc.level.getBlockState(pos).is(ModBlocks.cookbookStandBlock.get()),
                        "stand tour: stand removed");
                SelfTest.log("stand tour finished");
                return -1;
            }
        }
    }

    private String coordinates() {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static void command(Minecraft mc, String command) {
        mc.player.connection.sendCommand(command);
    }
}
