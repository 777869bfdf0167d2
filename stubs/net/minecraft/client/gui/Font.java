// Stand-in for Minecraft's Font: measures text at 6 pixels a character, 9 a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text(text));
    }

    /** The longest start of the text that is at most maxWidth wide. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.min(Math.max(0, maxWidth / CHAR_WIDTH), text.codePointCount(0, text.length()));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    static String text(FormattedCharSequence sequence) {
        StringBuilder out = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
