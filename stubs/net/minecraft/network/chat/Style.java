// Stand-in for Minecraft's Style: an immutable set of one colour and the formats (bold, italic, ...).
package net.minecraft.network.chat;

import java.util.EnumSet;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(EnumSet.noneOf(ChatFormatting.class));

    private final EnumSet<ChatFormatting> formats;

    private Style(EnumSet<ChatFormatting> formats) {
        this.formats = formats;
    }

    /**
     * RESET is kept as one more format here, while the game's applyFormat returns the empty style
     * for it.
     */
    public Style applyFormat(ChatFormatting format) {
        EnumSet<ChatFormatting> next = EnumSet.copyOf(formats);
        if (format.isColor()) {
            next.removeIf(ChatFormatting::isColor);
        }
        next.add(format);
        return new Style(next);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return style;
    }

    public Style applyTo(Style base) {
        return base.applyFormats(formats.toArray(new ChatFormatting[0]));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && formats.equals(style.formats);
    }

    @Override
    public int hashCode() {
        return formats.hashCode();
    }
}
