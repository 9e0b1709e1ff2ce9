// Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions.CommandSyntaxException): a plain replacement written from the mod's call sites.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command line that does not match the tree, or a command that refused its input. */
public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(Message message) {
		super(message.getString(), null, false, false);
	}
}
