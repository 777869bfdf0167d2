// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters and backspace.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int colour) {
        textColor = colour;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && active;
    }

    /** Appends the character when the field takes input and it is a chat character. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Disallowed characters are still reported as handled here, where Minecraft's field
        // returns false for them.
        if (codePoint >= ' ' && codePoint != 127 && codePoint != '\u00a7' && value.length() < maxLength) {
            value += codePoint;
        }
        return true;
    }

    /**
     * There is no cursor, so typing appends and backspace drops the last character. Every other
     * key is ignored, unlike Minecraft's field, which edits at the cursor and handles arrows,
     * delete and selection.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput() || keyCode != InputConstants.KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = bordered ? getX() + 4 : getX();
        if (!value.isEmpty()) {
            graphics.drawString(font, value, x, getY(), textColor);
        } else if (hint != null && !isFocused()) {
            graphics.drawString(font, hint, x, getY(), 0x808080);
        }
    }
}
