// Stand-in for Minecraft's Main (net.minecraft.client.main.Main): the stand-in game's launcher, written from the mod's call sites.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

/**
 * Starts the stand-in game: game directory, vanilla content, the mods, the client resources, the
 * integrated server and the world join; then runs 20 client ticks a second and carries out what
 * the player does, one input line at a time (see {@link #handle}).
 */
public class Main {
    private static final long TICK_NANOS = 50_000_000L;
    private static final String END_OF_INPUT = new String("end of input");

    private final Minecraft minecraft;
    private final CommandDispatcher<CommandSourceStack> commands;
    private final PrintStream out;
    /** Modifiers held down by a hold line, until its release line. */
    private int held;
    /** How many of the server level's recorded lines the screen print has shown. */
    private int serverRecordedShown;

    private Main(Minecraft minecraft, CommandDispatcher<CommandSourceStack> commands, PrintStream out) {
        this.minecraft = minecraft;
        this.commands = commands;
        this.out = out;
    }

    /**
     * The game's own entry point parses its options with jopt-simple, opens a window and hands
     * over to the client's run loop; this one drives the game from text lines and exits the JVM
     * when run returns.
     */
    public static void main(String[] args) {
        run(args, new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
        System.exit(0);
    }

    /** Runs the game until the input ends, a quit line, or Minecraft.stop(); input lines are read on a helper thread. */
    public static void run(String[] args, Reader input, PrintStream out) {
        // The game directory defaults to run here, where the game's Main uses the working
        // directory; option finds only the two-word form, such as --gameDir DIR.
        Path gameDir = Path.of(option(args, "--gameDir", "run")).toAbsolutePath().normalize();
        FMLPaths.loadAbsolutePaths(gameDir);
        Bootstrap.bootStrap();
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        ModLoader.loadMods();

        Predicate<String> visible = ModList.get()::isNamespaceVisible;
        minecraft.initClientResources(visible);
        IntegratedServer server = new IntegratedServer(() -> new ClasspathResourceManager("data", visible, gameDir.resolve("datapacks")));
        // Without --username the name is plain Player; the game's Main adds a number below 1000 to
        // it.
        minecraft.joinWorld(server, option(args, "--username", "Player"));
        minecraft.player.chat = message -> out.println(message.getString());
        server.setReloadListener(() -> dataReceived(minecraft));
        dataReceived(minecraft);
        CommandDispatcher<CommandSourceStack> commands = NeoForge.EVENT_BUS
                .post(new RegisterClientCommandsEvent(new CommandDispatcher<>())).getDispatcher();
        out.println("ready: " + minecraft.player.getGameProfile().getName() + " joined the world; window "
                + minecraft.getWindow().getWidth() + "x" + minecraft.getWindow().getHeight()
                + " at GUI scale " + (int) minecraft.getWindow().getGuiScale());
        new Main(minecraft, commands, out).loop(input);
        minecraft.disconnect();
    }

    /** The client gets the server's recipes and tags (at join and after each /reload). */
    private static void dataReceived(Minecraft minecraft) {
        NeoForge.EVENT_BUS.post(new RecipesUpdatedEvent(minecraft.level.getRecipeManager()));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(minecraft.level.registryAccess(), true, true));
    }

    private void loop(Reader input) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(input)) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                out.println("error: input: " + e.getMessage());
            }
            lines.add(END_OF_INPUT);
        }, "Input reader");
        reader.setDaemon(true);
        reader.start();

        boolean harness = System.getProperty("lunchtimecookbook.selftest") != null
                || System.getProperty("lunchtimecookbook.perftour") != null;
        int pendingTicks = 0;
        long next = System.nanoTime();
        // The game ticks on a 20-per-second timer and draws as many frames as it can between
        // ticks. Here each pass runs exactly one tick and one frame, and a line is read only once
        // the ticks asked for by a tick N line have run. For example, tick 3 returns 3, so the
        // pass that handled it and the next two each tick before the next poll.
        while (minecraft.isRunning()) {
            String line = pendingTicks == 0 ? lines.poll() : null;
            if (line == END_OF_INPUT) {
                if (!harness) break;
            } else if (line != null) {
                pendingTicks = handle(line);
            }
            if (!minecraft.isRunning()) break;
            minecraft.tick();
            minecraft.renderFrame();
            if (pendingTicks > 0) pendingTicks--;
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                sleep(wait);
            } else if (wait < -20 * TICK_NANOS) {
                next = System.nanoTime();
            }
        }
    }

    /**
     * One line of input: '/command', use [X Y Z], attack [X Y Z], give ITEM [COUNT], place BLOCK X Y Z [FACING],
     * break X Y Z, creative, click X Y [BUTTON], scroll X Y AMOUNT, move X Y, key [ctrl+|shift+|alt+]NAME,
     * hold|release MODIFIER, type TEXT, tick N, screen, screenshot FILE, guiscale N, reload, config FILE KEY VALUE,
     * quit. Returns the ticks to run before the next line.
     */
    private int handle(String line) {
        // The game takes these actions from mouse, keyboard and window callbacks; here each one
        // comes from one text line. For example, place stone 1 2 3 north sends the server setblock
        // 1 2 3 stone[facing=north]. A line that is too short is caught through the array index
        // exception and reported as a missing argument.
        if (line.isBlank() || line.trim().startsWith("#")) return 0;
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "use", "attack" -> {
                    minecraft.hitResult = null;
                    if (words.length >= 4) {
                        BlockPos pos = position(words, 1);
                        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
                    }
                    if (words[0].equals("use")) minecraft.startUseItem(); else minecraft.startAttack();
                }
                case "give" -> minecraft.player.connection.sendCommand("give @s " + words[1] + " " + (words.length > 2 ? words[2] : "1"));
                case "place" -> minecraft.player.connection.sendCommand("setblock " + words[2] + " " + words[3] + " " + words[4]
                        + " " + words[1] + (words.length > 5 ? "[facing=" + words[5].toLowerCase(Locale.ROOT) + "]" : ""));
                case "break" -> minecraft.gameMode.destroyBlock(position(words, 1));
                case "creative" -> printCreativeTabs();
                case "click" -> {
                    Screen screen = pointAt(words);
                    int button = words.length > 3 ? button(words[3]) : 0;
                    // The press and, if the screen is still open, the release come from one line
                    // in the same tick, where the game gets them as two separate mouse events.
                    screen.mouseClicked(minecraft.mouseX, minecraft.mouseY, button);
                    if (minecraft.screen == screen) screen.mouseReleased(minecraft.mouseX, minecraft.mouseY, button);
                }
                case "scroll" -> pointAt(words).mouseScrolled(minecraft.mouseX, minecraft.mouseY, 0, Double.parseDouble(words[3]));
                case "move" -> pointAt(words);
                case "key" -> key(words[1]);
                case "hold", "release" -> {
                    int modifier = modifier(words[1]);
                    held = words[0].equals("hold") ? held | modifier : held & ~modifier;
                    holdModifiers(modifier, words[0].equals("hold"));
                }
                case "type" -> {
                    Screen screen = screen();
                    String text = line.stripLeading();
                    // Characters go to the screen one char at a time with no modifiers, after the
                    // first five of the stripped line are skipped. So type  ab, with two spaces,
                    // types a space before ab.
                    for (char c : text.substring(Math.min(5, text.length())).toCharArray()) screen.charTyped(c, 0);
                }
                case "tick" -> {
                    return Math.max(0, Integer.parseInt(words[1]));
                }
                case "screen" -> printScreen();
                case "screenshot" -> Screenshot.grab(minecraft.gameDirectory, words[1].endsWith(".png") ? words[1] : words[1] + ".png",
                        minecraft.getMainRenderTarget(), message -> out.println(message.getString()));
                case "guiscale" -> {
                    minecraft.options.guiScale().set(Integer.parseInt(words[1]));
                    minecraft.resizeDisplay();
                    out.println("GUI scale " + (int) minecraft.getWindow().getGuiScale() + ": "
                            + minecraft.getWindow().getGuiScaledWidth() + "x" + minecraft.getWindow().getGuiScaledHeight() + " GUI units");
                }
                case "reload" -> {
                    minecraft.reloadResources();
                    out.println("resources reloaded");
                }
                case "config" -> {
                    ConfigTracker.editAndReload(words[1], words[2], line.trim().split("\\s+", 4)[3]);
                    out.println("config " + words[1] + ": " + words[2] + " set and reloaded");
                }
                case "quit" -> minecraft.stop();
                default -> {
                    if (!words[0].startsWith("/")) throw new IllegalArgumentException("unknown input: " + line);
                    command(line.trim().substring(1));
                }
            }
        } catch (RuntimeException e) {
            out.println("error: " + (e instanceof ArrayIndexOutOfBoundsException ? "missing argument in: " + line : e.getMessage()));
        }
        return 0;
    }

    /** A client command through the mod's dispatcher; commands it does not know go to the server, as the game does. */
    private void command(String command) {
        String root = command.split(" ", 2)[0];
        if (commands.getRoot().getChild(root) == null) {
            minecraft.player.connection.sendCommand(command);
            return;
        }
        try {
            commands.execute(command, new CommandSourceStack(message -> out.println(message.getString()),
                    minecraft.getSingleplayerServer(), minecraft.player));
        } catch (CommandSyntaxException e) {
            out.println(e.getMessage());
        }
    }

    /** Presses a key on the open screen, holding ctrl/shift/alt for a "ctrl+F" style name (with those a hold line holds). */
    private void key(String spec) {
        Screen screen = screen();
        String[] parts = spec.toUpperCase(Locale.ROOT).split("\\+");
        int modifiers = held;
        for (int i = 0; i < parts.length - 1; i++) {
            modifiers |= modifier(parts[i]);
        }
        int code = keyCode(parts[parts.length - 1]);
        holdModifiers(modifiers, true);
        try {
            screen.keyPressed(code, 0, modifiers);
        } finally {
            holdModifiers(modifiers & ~held, false);
        }
    }

    private static int modifier(String name) {
        return switch (name.toUpperCase(Locale.ROOT)) {
            case "CTRL", "CONTROL" -> InputConstants.MOD_CONTROL;
            case "SHIFT" -> InputConstants.MOD_SHIFT;
            case "ALT" -> InputConstants.MOD_ALT;
            default -> throw new IllegalArgumentException("unknown modifier " + name);
        };
    }

    private static void holdModifiers(int modifiers, boolean down) {
        if ((modifiers & InputConstants.MOD_CONTROL) != 0) InputConstants.setKeyDown(InputConstants.KEY_LCONTROL, down);
        if ((modifiers & InputConstants.MOD_SHIFT) != 0) InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, down);
        if ((modifiers & InputConstants.MOD_ALT) != 0) InputConstants.setKeyDown(InputConstants.KEY_LALT, down);
    }

    private static int keyCode(String name) {
        return switch (name) {
            case "ESCAPE", "ESC" -> InputConstants.KEY_ESCAPE;
            case "TAB" -> InputConstants.KEY_TAB;
            case "ENTER", "RETURN" -> InputConstants.KEY_RETURN;
            case "BACKSPACE" -> InputConstants.KEY_BACKSPACE;
            case "DELETE" -> InputConstants.KEY_DELETE;
            case "LEFT" -> InputConstants.KEY_LEFT;
            case "RIGHT" -> InputConstants.KEY_RIGHT;
            case "UP" -> InputConstants.KEY_UP;
            case "DOWN" -> InputConstants.KEY_DOWN;
            case "PAGE_UP" -> InputConstants.KEY_PAGEUP;
            case "PAGE_DOWN" -> InputConstants.KEY_PAGEDOWN;
            case "HOME" -> InputConstants.KEY_HOME;
            case "END" -> InputConstants.KEY_END;
            case "SPACE" -> InputConstants.KEY_SPACE;
            case "SLASH" -> InputConstants.KEY_SLASH;
            case "LEFT_BRACKET" -> InputConstants.KEY_LBRACKET;
            case "RIGHT_BRACKET" -> InputConstants.KEY_RBRACKET;
            default -> {
                if (name.length() == 1 && (Character.isLetter(name.charAt(0)) || Character.isDigit(name.charAt(0)))) {
                    // Names arrive uppercased, and the GLFW codes for A to Z and 0 to 9 equal
                    // their ASCII codes, so key a presses code 65.
                    yield name.charAt(0);
                }
                throw new IllegalArgumentException("unknown key " + name);
            }
        };
    }

    private static int button(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> Integer.parseInt(name);
        };
    }

    /** Moves the pointer to X Y (GUI units) and returns the open screen. */
    private Screen pointAt(String[] words) {
        Screen screen = screen();
        minecraft.mouseX = Double.parseDouble(words[1]);
        minecraft.mouseY = Double.parseDouble(words[2]);
        return screen;
    }

    private Screen screen() {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        return minecraft.screen;
    }

    /** Opening the creative inventory: the tabs are built for this world, then each is printed with its title, icon and items. */
    private void printCreativeTabs() {
        CreativeModeTabs.tryRebuildTabContents(minecraft.level.enabledFeatures(), true, minecraft.level.registryAccess());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            StringBuilder line = new StringBuilder("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " \"" + tab.getDisplayName().getString()
                    + "\" icon " + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()) + " items");
            for (ItemStack stack : tab.getDisplayItems()) line.append(' ').append(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            out.println(line);
        }
    }

    /**
     * The open screen's class, then what its last frame drew, the sounds played since the last print,
     * and the sounds, game events and block events of the server's level since the last print.
     */
    private void printScreen() {
        out.println("screen " + (minecraft.screen == null ? "none" : minecraft.screen.getClass().getName()));
        for (GuiGraphics.Drawn drawn : minecraft.lastFrame()) {
            out.println(drawn.kind() + " " + drawn.x() + " " + drawn.y() + " " + drawn.value());
        }
        for (SoundInstance sound : minecraft.getSoundManager().takePlayed()) {
            out.println("sound " + sound.getLocation());
        }
        List<String> recorded = minecraft.getSingleplayerServer().overworld().recorded;
        for (String line : recorded.subList(serverRecordedShown, recorded.size())) out.println("server " + line);
        serverRecordedShown = recorded.size();
        out.println("world " + minecraft.lastFrameBlockEntities() + " block entities drawn, " + minecraft.lastFrameVertices() + " vertices");
    }

    private static BlockPos position(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static void sleep(long nanos) {
        try {
            Thread.sleep(nanos / 1_000_000L, (int) (nanos % 1_000_000L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) return args[i + 1];
        }
        return fallback;
    }
}
