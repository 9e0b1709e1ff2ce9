// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): a plain replacement written from the mod's call sites.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;

import java.util.function.Supplier;
import net.minecraft.world.item.crafting.RecipeManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The game server: its data (recipes, tags, loot tables) read from a data resource manager, one
 * level (the overworld), the players and the commands. It has no thread of its own: whoever runs
 * it calls {@link #tickServer} once per tick, which runs the tasks queued with {@code execute}.
 */
public abstract class MinecraftServer extends ReentrantBlockableEventLoop<Runnable> {
	private static final Logger LOGGER = LogManager.getLogger();

	private final Supplier<ResourceManager> dataManager;
	private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
	private final Commands commands = new Commands();
	private final ServerLevel overworld;
	private final PlayerList playerList;
	private ReloadableServerResources resources;
	private ReloadableServerRegistries.Holder registries;
	private Runnable reloadListener = () -> {
	};

	/** @param dataManager lists the data packs afresh on each call, so a reload sees added files */
	protected MinecraftServer(Supplier<ResourceManager> dataManager) {
		super("Server");
		this.dataManager = dataManager;
		loadData();
		overworld = new ServerLevel(this);
		playerList = new PlayerList(this);
	}

	private void loadData() {
		resources = ReloadableServerResources.load(dataManager.get());
		registries = new ReloadableServerRegistries.Holder(resources.lootTables());
	}

	@Override
	protected Runnable wrapRunnable(Runnable runnable) {
		return runnable;
	}

	/** One server tick: queued tasks, the level's time, then each player's inventory to its client copy. */
	public void tickServer() {
		runAllTasks();
		overworld.tick();
		for (ServerPlayer player : playerList.getPlayers()) {
			if (player.clientPlayer != null) {
				player.clientPlayer.getInventory().copyItemsFrom(player.getInventory());
			}
		}
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Commands getCommands() {
		return commands;
	}

	/** The server console as a command source: output goes to the log. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(message -> LOGGER.info("[Server] {}", message.getString()), this, null);
	}

	public RecipeManager getRecipeManager() {
		return resources.getRecipeManager();
	}

	public ReloadableServerRegistries.Holder reloadableRegistries() {
		return registries;
	}

	public RegistryAccess.Frozen registryAccess() {
		return registryAccess;
	}

	/** Internal (the reload command): reads the data again, sends the recipes to clients, then runs the reload listener. */
	public void reloadResources() {
		loadData();
		sendRecipes();
		reloadListener.run();
	}

	/** Internal: run after each reload, once clients have the new recipes (the launcher posts the client's update events). */
	public void setReloadListener(Runnable reloadListener) {
		this.reloadListener = reloadListener;
	}

	/** Sends the current recipes to the clients; a server without clients has nothing to send. */
	protected void sendRecipes() {
	}
}
