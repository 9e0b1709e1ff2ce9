// Stand-in for Minecraft's Commands (net.minecraft.commands.Commands): a plain replacement written from the mod's call sites.
package net.minecraft.commands;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/**
 * The server commands the stand-in game knows: {@code clear <player>},
 * {@code tp <player> <x> <y> <z> [<yaw> <pitch>]}, {@code reload},
 * {@code setblock <x> <y> <z> <block>[<property>=<value>,...]} and {@code give <player> <item> [<count>]}.
 * Coordinates may be relative ({@code ~}, {@code ~2}); players are a name, {@code @s} or {@code @p}.
 */
public class Commands {
	/** Runs one command line, with or without the leading slash; problems go to the source as a failure. */
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		String[] args = (command.startsWith("/") ? command.substring(1) : command).trim().split("\\s+");
		try {
			switch (args[0]) {
				case "clear" -> clear(source, args);
				case "tp", "teleport" -> teleport(source, args);
				case "reload" -> {
					source.sendSuccess(() -> Component.literal("Reloading!"), true);
					source.getServer().reloadResources();
				}
				case "setblock" -> setBlock(source, args);
				case "give" -> give(source, args);
				default -> throw new IllegalArgumentException("Unknown or incomplete command: " + command);
			}
		} catch (RuntimeException exception) {
			source.sendFailure(Component.literal(String.valueOf(exception.getMessage())));
		}
	}

	private static void clear(CommandSourceStack source, String[] args) {
		ServerPlayer player = player(source, args.length > 1 ? args[1] : "@s");
		int count = 0;
		for (ItemStack stack : player.getInventory().items) {
			count += stack.getCount();
		}
		// The count covers only the main items and the offhand, so armor is not counted;
		// Minecraft's clear counts every item it removes.
		count += player.getInventory().offhand.get(0).getCount();
		player.getInventory().clearContent();
		if (count == 0) {
			throw new IllegalArgumentException("No items were found on player " + name(player));
		}
		int removed = count;
		source.sendSuccess(() -> Component.literal("Removed " + removed + " item(s) from player " + name(player)), true);
	}

	private static void teleport(CommandSourceStack source, String[] args) {
		// A target player is always required before the coordinates; Minecraft also accepts tp <x>
		// <y> <z> to move the source itself.
		expect(args, 5, "tp <player> <x> <y> <z> [<yaw> <pitch>]");
		ServerPlayer player = player(source, args[1]);
		Vec3 from = source.getPosition();
		double x = coordinate(args[2], from.x);
		double y = coordinate(args[3], from.y);
		double z = coordinate(args[4], from.z);
		float yRot = args.length > 6 ? (float) coordinate(args[5], player.getYRot()) : player.getYRot();
		float xRot = args.length > 6 ? (float) coordinate(args[6], player.getXRot()) : player.getXRot();
		player.teleportTo(player.serverLevel(), x, y, z, yRot, xRot);
		source.sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "Teleported %s to %.6f, %.6f, %.6f", name(player), x, y, z)), true);
	}

	private static void setBlock(CommandSourceStack source, String[] args) {
		expect(args, 5, "setblock <x> <y> <z> <block>");
		Vec3 from = source.getPosition();
		BlockPos pos = BlockPos.containing(coordinate(args[1], from.x), coordinate(args[2], from.y), coordinate(args[3], from.z));
		// Any mode word after the block, such as destroy, keep or replace in Minecraft, is ignored
		// here.
		BlockState state = parseBlockState(args[4]);
		if (!source.getLevel().setBlock(pos, state, 3)) {
			throw new IllegalArgumentException("Could not set the block");
		}
		source.sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
	}

	private static void give(CommandSourceStack source, String[] args) {
		expect(args, 3, "give <player> <item> [<count>]");
		ServerPlayer player = player(source, args[1]);
		ResourceLocation id = ResourceLocation.parse(args[2]);
		if (!BuiltInRegistries.ITEM.containsKey(id)) {
			throw new IllegalArgumentException("Unknown item '" + id + "'");
		}
		Item item = BuiltInRegistries.ITEM.get(id);
		int count = args.length > 3 ? Integer.parseInt(args[3]) : 1;
		ItemStack stack = new ItemStack(item, count);
		String shown = stack.getHoverName().getString();
		player.getInventory().add(stack);
		source.sendSuccess(() -> Component.literal("Gave " + count + " [" + shown + "] to " + name(player)), true);
	}

	/** {@code namespace:path} with optional {@code [name=value,...]}. */
	private static BlockState parseBlockState(String text) {
		int open = text.indexOf('[');
		ResourceLocation id = ResourceLocation.parse(open < 0 ? text : text.substring(0, open));
		if (!BuiltInRegistries.BLOCK.containsKey(id)) {
			throw new IllegalArgumentException("Unknown block type '" + id + "'");
		}
		Block block = BuiltInRegistries.BLOCK.get(id);
		BlockState state = block.defaultBlockState();
		if (open >= 0) {
			String inside = text.substring(open + 1, text.endsWith("]") ? text.length() - 1 : text.length());
			for (String pair : inside.split(",")) {
				if (!pair.isBlank()) {
					String[] parts = pair.split("=", 2);
					Property<?> property = block.getStateDefinition().getProperty(parts[0].trim());
					if (property == null) {
						throw new IllegalArgumentException("Block " + id + " does not have property '" + parts[0].trim() + "'");
					}
					state = withValue(state, property, parts.length > 1 ? parts[1].trim() : "");
				}
			}
		}
		return state;
	}

	private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
		T parsed = property.getValue(value).orElseThrow(() -> new IllegalArgumentException(
				"Block " + state.getBlock() + " does not accept '" + value + "' for " + property.getName() + " property"));
		return state.setValue(property, parsed);
	}

	private static ServerPlayer player(CommandSourceStack source, String name) {
		if (name.equals("@s") && source.getEntity() instanceof ServerPlayer self) {
			return self;
		}
		var players = source.getServer().getPlayerList();
		// Any selector other than an @s that resolves to a player takes the first player in the
		// list; Minecraft's @p takes the nearest player, and @a or @e can match many.
		ServerPlayer player = name.startsWith("@") ? (players.getPlayers().isEmpty() ? null : players.getPlayers().get(0))
				: players.getPlayerByName(name);
		if (player == null) {
			throw new IllegalArgumentException("No player was found");
		}
		return player;
	}

	/**
	 * Only absolute and ~ forms are handled; Minecraft's ^ local coordinates fail to parse here
	 * and end up as a failure message.
	 */
	private static double coordinate(String text, double relativeTo) {
		if (text.startsWith("~")) {
			return relativeTo + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0);
		}
		return Double.parseDouble(text);
	}

	private static void expect(String[] args, int count, String usage) {
		if (args.length < count) {
			throw new IllegalArgumentException("Incomplete command, expected: " + usage);
		}
	}

	private static String name(ServerPlayer player) {
		return player.getGameProfile().getName();
	}
}
