// Stand-in for Minecraft's FormattedText (net.minecraft.network.chat.FormattedText): a plain replacement written from the mod's call sites.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import com.mojang.datafixers.util.Unit;

/** Text made of styled pieces that can be walked in order; a consumer stops the walk by returning a value. */
public interface FormattedText {
    Optional<Unit> STOP_ITERATION = Optional.of(Unit.INSTANCE);

    /** Walks the pieces with their full style, {@code style} being the enclosing one. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default <T> Optional<T> visit(ContentConsumer<T> consumer) {
        return visit((style, text) -> consumer.accept(text), Style.EMPTY);
    }

    /** The plain characters. */
    default String getString() {
        StringBuilder out = new StringBuilder();
        visit(text -> {
            out.append(text);
            return Optional.empty();
        });
        return out.toString();
    }

    static FormattedText of(String text) {
        return of(text, Style.EMPTY);
    }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.accept(style.applyTo(parent), text);
            }
        };
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText part : parts) {
                    Optional<T> result = part.visit(consumer, style);
                    if (result.isPresent()) return result;
                }
                return Optional.empty();
            }
        };
    }

    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
