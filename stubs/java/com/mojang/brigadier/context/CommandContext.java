// Stand-in for Brigadier's CommandContext (com.mojang.brigadier.context.CommandContext): a plain replacement written from the mod's call sites.
package com.mojang.brigadier.context;

/** The command being run: who runs it and the input line. */
public class CommandContext<S> {
	private final S source;
	private final String input;

	public CommandContext(S source, String input) {
		this.source = source;
		this.input = input;
	}

	public S getSource() {
		return source;
	}

	public String getInput() {
		return input;
	}
}
