// Stand-in for Brigadier's CommandContext (com.mojang.brigadier.context.CommandContext): a plain replacement written from the mod's call sites.
package com.mojang.brigadier.context;

/** The command being run: who runs it. */
public class CommandContext<S> {
	private final S source;

	public CommandContext(S source, String input) {
		this.source = source;
	}

	public S getSource() {
		return source;
	}
}
