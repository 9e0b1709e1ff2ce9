// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components.EditBox): a plain replacement written from the mod's call sites.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field: typing, deleting and cursor movement while focused, a responder on every change. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        changed();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            changed();
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorUneditable(int color) {
        textColorUneditable = color;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int position) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
    }

    /** Inserts at the cursor, dropping what would pass the maximum length. */
    public void insertText(String text) {
        // No selection is kept, so text only ever goes in at the cursor; the game's EditBox
        // replaces the selected range instead.
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= ' ' && c != 127 && c != '\u00a7') allowed.append(c);
        }
        int room = maxLength - value.length();
        if (room <= 0 || allowed.isEmpty()) return;
        String add = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        value = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        cursorPos += add.length();
        changed();
    }

    /** Deletes characters after (positive) or before (negative) the cursor. */
    public void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        if (from == to) return;
        value = value.substring(0, from) + value.substring(to);
        cursorPos = from;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!canConsumeInput() || character < ' ' || character == 127 || character == '\u00a7') return false;
        insertText(Character.toString(character));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only these six keys are handled here; the game's EditBox also extends a selection with
        // Shift, moves and deletes by word with Ctrl, and does select-all, copy, cut and paste.
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> deleteChars(-1);
            case InputConstants.KEY_DELETE -> deleteChars(1);
            case InputConstants.KEY_LEFT -> setCursorPosition(cursorPos - 1);
            case InputConstants.KEY_RIGHT -> setCursorPosition(cursorPos + 1);
            case InputConstants.KEY_HOME -> setCursorPosition(0);
            case InputConstants.KEY_END -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click inside focuses the box and puts the cursor under the pointer. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any mouse button focuses the box and moves the cursor here, where the game's widget
        // reacts only to the left button.
        if (!visible || !isMouseOver(mouseX, mouseY)) return false;
        setFocused(true);
        int textX = bordered ? getX() + 4 : getX();
        setCursorPosition(font.plainSubstrByWidth(value, (int) mouseX - textX + Font.CHAR_WIDTH / 2).length());
        return true;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        int textX = getX();
        int textY = getY();
        if (bordered) {
            graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
            textX += 4;
            textY += (height - 8) / 2;
        }
        int inner = bordered ? width - 8 : width;
        // The text always shows from its first character, cut at the inner width; the game's box
        // scrolls so the cursor stays in view and makes the cursor blink.
        String shown = font.plainSubstrByWidth(value, inner);
        graphics.drawString(font, shown, textX, textY, active ? textColor : textColorUneditable, true);
        if (isFocused()) {
            int cursorX = textX + font.width(shown.substring(0, Math.min(cursorPos, shown.length())));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
