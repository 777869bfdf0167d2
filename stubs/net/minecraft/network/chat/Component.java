// Stand-in for Minecraft's Component: chat text (literal or translatable) with a style and appended siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message, FormattedText {
    Style getStyle();

    MutableComponent copy();

    @Override
    String getString();

    /**
     * All the text gets this component's style, while the game keeps each sibling's own style.
     */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
