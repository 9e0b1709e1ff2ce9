// Stand-in for Brigadier's RootCommandNode (com.mojang.brigadier.tree.RootCommandNode): a plain replacement written from the mod's call sites.
package com.mojang.brigadier.tree;

/** The root of a command tree; its children are the commands. */
public class RootCommandNode<S> extends CommandNode<S> {
	public RootCommandNode() {
		super(null);
	}

	@Override
	public String getName() {
		return "";
	}
}
