// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier.CommandDispatcher): a plain replacement written from the mod's call sites.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** A tree of literal commands; input is run by following one child per space-separated word. */
public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public RootCommandNode<S> getRoot() {
		return root;
	}

	/** Runs {@code input} (without a leading slash) for {@code source} and returns the command's result. */
	public int execute(String input, S source) throws CommandSyntaxException {
		CommandNode<S> node = root;
		for (String word : input.trim().split("\\s+")) {
			CommandNode<S> child = node.getChild(word);
			if (child == null) {
				throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
			}
			node = child;
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source, input));
	}
}
