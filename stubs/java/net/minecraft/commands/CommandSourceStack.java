// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands.CommandSourceStack): a plain replacement written from the mod's call sites.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Who runs a command (an entity, the server, or the client), and where its messages go. */
public class CommandSourceStack {
	private final Consumer<Component> output;
	private final @Nullable MinecraftServer server;
	private final @Nullable Entity entity;
	private final boolean silent;

	public CommandSourceStack(Consumer<Component> output, @Nullable MinecraftServer server, @Nullable Entity entity) {
		this(output, server, entity, false);
	}

	private CommandSourceStack(Consumer<Component> output, @Nullable MinecraftServer server, @Nullable Entity entity, boolean silent) {
		this.output = output;
		this.server = server;
		this.entity = entity;
		this.silent = silent;
	}

	/** The same source with its messages dropped. */
	public CommandSourceStack withSuppressedOutput() {
		return new CommandSourceStack(output, server, entity, true);
	}

	public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
		if (!silent) {
			output.accept(message.get());
		}
	}

	public void sendFailure(Component message) {
		if (!silent) {
			output.accept(message);
		}
	}

	public @Nullable MinecraftServer getServer() {
		return server;
	}

	public @Nullable Entity getEntity() {
		return entity;
	}

	/** The level commands act in: the entity's, else the server's overworld. */
	public ServerLevel getLevel() {
		return entity != null && entity.level() instanceof ServerLevel level ? level : server.overworld();
	}

	/** Where relative coordinates start: the entity, else the world spawn. */
	public Vec3 getPosition() {
		if (entity != null) {
			return new Vec3(entity.getX(), entity.getY(), entity.getZ());
		}
		var spawn = getLevel().getSharedSpawnPos();
		return new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
	}
}
