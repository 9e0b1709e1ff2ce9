// Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat.MutableComponent): a plain replacement written from the mod's call sites.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

/** A component whose style and siblings can be changed; contents are a literal text or a translation key with arguments. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /**
     * Literal text and translation fields take the place of Minecraft's ComponentContents object,
     * so only literal and translatable contents exist in this stub.
     */
    private final @Nullable String text;
    private final @Nullable String key;
    private final @Nullable String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style newStyle) {
        this.style = newStyle;
        return this;
    }

    /** Fields set in {@code added} override this component's style. */
    public MutableComponent withStyle(Style added) {
        return setStyle(added.applyTo(style));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(text, key, fallback, args);
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        Optional<T> result = text != null ? consumer.accept(own, text) : FormattedText.composite(translated()).visit(consumer, own);
        if (result.isPresent()) return result;
        for (Component sibling : siblings) {
            result = sibling.visit(consumer, own);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    /**
     * The translation split into literal pieces and arguments: %s takes the next argument, %2$s the
     * second, %% is a percent sign. A malformed pattern shows the translation as it is.
     */
    private List<FormattedText> translated() {
        // Minecraft splits a translation once per language and keeps the parts; this stub splits
        // it again on every visit, which yields the same parts.
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher matcher = FORMAT.matcher(format);
        int end = 0;
        int next = 0;
        while (matcher.find()) {
            if (matcher.start() > end) parts.add(FormattedText.of(format.substring(end, matcher.start())));
            end = matcher.end();
            String type = matcher.group(2);
            if (type.equals("%") && matcher.group(1) == null) {
                parts.add(FormattedText.of("%"));
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (!type.equals("s") || index < 0 || index >= args.length) return List.of(FormattedText.of(format));
            Object arg = args[index];
            parts.add(arg instanceof Component component ? component : FormattedText.of(String.valueOf(arg)));
        }
        if (end < format.length()) parts.add(FormattedText.of(format.substring(end)));
        return parts;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args) && style.equals(other.style)
                && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, fallback, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        String contents = text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return contents + (style.isEmpty() ? "" : ", style=" + style) + (siblings.isEmpty() ? "" : ", siblings=" + siblings);
    }
}
