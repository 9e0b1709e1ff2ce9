/*
 * Registers the /cookbook client commands on a brigadier dispatcher: cache (status), cache clear,
 * perf (the profiler report, line by line, or a failure while diagnostics are off), perf reset
 * and rebuild. The tree is built with the generic LiteralArgumentBuilder so it works for any
 * command source; replies go through the success and failure sinks given to the constructor.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.function.BiConsumer;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.network.chat.Component;

/**
 * The {@code /cookbook} command tree.
 *
 * @param <S> the command source type
 */
public final class CommandRegistrar<S> {
    private final BiConsumer<S, Component> success;
    private final BiConsumer<S, Component> failure;

    public CommandRegistrar(BiConsumer<S, Component> success, BiConsumer<S, Component> failure) {
        this.success = success;
        this.failure = failure;
    }

    public void register(CommandDispatcher<S> dispatcher) {
        dispatcher.register(LiteralArgumentBuilder.<S>literal("cookbook")
                .then(LiteralArgumentBuilder.<S>literal("cache")
                        .executes(context -> reply(context, CatalogueLoader.getInstance().describeCache()))
                        .then(LiteralArgumentBuilder.<S>literal("clear")
                                .executes(context -> reply(context,
                                        "cleared " + CatalogueLoader.getInstance().clearCache() + " file(s)"))))
                .then(LiteralArgumentBuilder.<S>literal("perf")
                        .executes(this::perf)
                        .then(LiteralArgumentBuilder.<S>literal("reset")
                                .executes(context -> {
                                    Profiler.reset();
                                    return reply(context, "performance counters reset");
                                })))
                .then(LiteralArgumentBuilder.<S>literal("rebuild")
                        .executes(context -> {
                            CatalogueLoader.getInstance().requestRebuild();
                            return reply(context, "rebuilding the catalogue");
                        })));
    }

    private int perf(CommandContext<S> context) {
        if (!Profiler.isEnabled()) {
            failure.accept(context.getSource(), Component.literal(
                    "cookbook diagnostics are off: set 'diagnostics' to true in the client config"));
            return 0;
        }
        for (String line : Profiler.report().split("\\R")) success.accept(context.getSource(), Component.literal(line));
        return Command.SINGLE_SUCCESS;
    }

    private int reply(CommandContext<S> context, String message) {
        success.accept(context.getSource(), Component.literal(message));
        return Command.SINGLE_SUCCESS;
    }
}
