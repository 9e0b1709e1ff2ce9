package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;

import com.ralnotia.lunchtimecookbook.GameSession;

/** What the catalogue tests do as the player: open the book, read its grid, poll a command's reply. */
final class Play {

    private Play() {
    }

    /** Uses the handheld cookbook (given once before) and waits until the book shows its entries; returns that screen. */
    static List<String> openBook(final GameSession game) {
        game.run("use");
        return game.screenUntil(screen -> !grid(screen).isEmpty());
    }

    /** Steps through the bookmarks with the DOWN key until the one with this title is open; returns its screen. */
    static List<String> bookmark(final GameSession game, final String title) {
        for (int step = 0; step < 8; step++) {
            final List<String> screen = game.screen();
            if (screen.stream().anyMatch(line -> line.matches("text \\d+ 45 " + title))) {
                return screen;
            }
            game.run("key DOWN");
        }
        throw new AssertionError("no bookmark " + title);
    }

    /** The item ids in the left page's grid, in drawing order. */
    static List<String> grid(final List<String> screen) {
        return screen.stream().filter(line -> line.startsWith("item ") && Integer.parseInt(line.split(" ")[1]) < 250)
                .map(line -> line.split(" ")[3]).toList();
    }

    /** Clicks the icon of this item on the screen. */
    static void click(final GameSession game, final List<String> screen, final String item) {
        final String[] at = screen.stream().filter(line -> line.startsWith("item ") && line.endsWith(" " + item))
                .findFirst().orElseThrow(() -> new AssertionError(item + " not drawn:\n" + String.join("\n", screen))).split(" ");
        game.run("click " + (Integer.parseInt(at[1]) + 8) + " " + (Integer.parseInt(at[2]) + 8), "tick 2");
    }

    /** Repeats the command, ticking between tries, until a reply line contains the text; returns that line. */
    static String await(final GameSession game, final String command, final String expected) {
        final long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            final List<String> printed = game.run(command);
            for (final String line : printed) {
                if (line.contains(expected)) {
                    return line;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("'" + command + "' never replied '" + expected + "'; last: " + printed);
            }
            game.run("tick 10");
        }
    }
}
