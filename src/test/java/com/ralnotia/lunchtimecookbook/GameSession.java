package com.ralnotia.lunchtimecookbook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.main.Main;

/**
 * Starts the stand-in game with the mod the way the launcher does, on its own thread, and drives it
 * with the launcher's input lines, as a player would. The game keeps its state in singletons, so
 * each test class (a fresh JVM) starts at most one session.
 */
public final class GameSession implements AutoCloseable {

    private final PipedWriter input = new PipedWriter();
    private final List<String> output = new ArrayList<>();
    private final Thread game;

    private GameSession(final Path gameDir) throws IOException {
        final PipedReader reader = new PipedReader(input, 1 << 16);
        final PrintStream out = new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(final int b) {
                if (b == '\n') {
                    synchronized (output) {
                        output.add(line.toString(StandardCharsets.UTF_8));
                        output.notifyAll();
                    }
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8);
        game = new Thread(() -> Main.run(new String[] {"--gameDir", gameDir.toString()}, reader, out), "Game");
        game.start();
        await(line -> line.startsWith("ready:"), 0);
    }

    /** Starts the game in the given directory and waits until the player has joined the world. */
    public static GameSession start(final Path gameDir) throws IOException {
        return new GameSession(gameDir);
    }

    /** Sends input lines, then waits until they have run; returns what they printed. */
    public List<String> run(final String... lines) {
        final int from = size();
        send(lines);
        send("screen");
        final int end = await(line -> line.startsWith("world "), from);
        final List<String> printed = lines(from, end + 1);
        int screen = printed.size() - 1;
        while (!printed.get(screen).startsWith("screen ")) {
            screen--;
        }
        return printed.subList(0, screen);
    }

    /** What the open screen drew in its last frame: "screen CLASS", then "text|item|tooltip X Y value" lines and sounds. */
    public List<String> screen() {
        final int from = size();
        send("screen");
        return lines(from, await(line -> line.startsWith("world "), from) + 1);
    }

    /** Sends input lines, then returns what they printed followed by the screen print (with the sounds they played). */
    public List<String> act(final String... lines) {
        final int from = size();
        send(lines);
        send("screen");
        return lines(from, await(line -> line.startsWith("world "), from) + 1);
    }

    /** Prints the screen every few ticks until one print satisfies the condition, or fails after a minute. */
    public List<String> screenUntil(final Predicate<List<String>> condition) {
        final long deadline = System.currentTimeMillis() + 60_000;
        List<String> screen = screen();
        while (!condition.test(screen)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("screen never matched; last:\n" + String.join("\n", screen));
            }
            run("tick 10");
            screen = screen();
        }
        return screen;
    }

    private void send(final String... lines) {
        try {
            for (final String line : lines) {
                input.write(line + "\n");
            }
            input.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private int size() {
        synchronized (output) {
            return output.size();
        }
    }

    private List<String> lines(final int from, final int to) {
        synchronized (output) {
            return new ArrayList<>(output.subList(from, to));
        }
    }

    private int await(final Predicate<String> condition, final int from) {
        final long deadline = System.currentTimeMillis() + 120_000;
        synchronized (output) {
            for (int i = from; ; i++) {
                while (i >= output.size()) {
                    final long left = deadline - System.currentTimeMillis();
                    if (left <= 0 || !game.isAlive()) {
                        throw new AssertionError("the game never printed the awaited line; output:\n" + String.join("\n", output));
                    }
                    try {
                        output.wait(Math.min(left, 500));
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                if (condition.test(output.get(i))) {
                    return i;
                }
            }
        }
    }

    /** Starts the launcher once more in a child JVM with these input lines; returns what it printed once it ended. */
    public static List<String> runChild(final Path gameDir, final String... lines) throws IOException, InterruptedException {
        final Path printed = java.nio.file.Files.createTempFile("child", ".out");
        final Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName(), "--gameDir", gameDir.toString())
                .redirectOutput(printed.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = child.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (!child.waitFor(2, java.util.concurrent.TimeUnit.MINUTES)) {
            child.destroyForcibly();
            throw new AssertionError("the child game never ended");
        }
        return java.nio.file.Files.readAllLines(printed);
    }

    /** Quits the game and waits for it to end. */
    @Override
    public void close() throws Exception {
        send("quit");
        input.close();
        game.join(30_000);
    }
}
