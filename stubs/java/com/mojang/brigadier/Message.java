// Stand-in for Brigadier's Message (com.mojang.brigadier.Message): a plain replacement written from the mod's call sites.
package com.mojang.brigadier;

/** Text shown to whoever ran a command. */
public interface Message {
	String getString();
}
