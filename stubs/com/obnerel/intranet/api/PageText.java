// Stand-in for Intranet's PageText: a literal, translatable or joined text; getString() shows the lang entry or the fallback.
package com.obnerel.intranet.api;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

public final class PageText {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final String fallback;
    private final PageText[] parts;

    private PageText(String literal, String key, Object[] args, String fallback, PageText[] parts) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.fallback = fallback;
        this.parts = parts;
    }

    public static PageText literal(String text) {
        return new PageText(text, null, null, null, null);
    }

    public static PageText translatable(String key, Object... args) {
        return new PageText(null, key, args, null, null);
    }

    public static PageText concat(PageText... parts) {
        return new PageText(null, null, null, null, parts);
    }

    public PageText fallback(String fallback) {
        return new PageText(literal, key, args, fallback, parts);
    }

    public String getString() {
        if (parts != null) {
            return Arrays.stream(parts).map(PageText::getString).collect(Collectors.joining());
        }
        if (key == null) {
            return literal;
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof PageText text ? text.getString() : a).toArray();
        // A key that resolves to itself has no lang entry.
        if (!Component.translatable(key).getString().equals(key)) {
            return Component.translatable(key, shown).getString();
        }
        String pattern = fallback != null ? fallback : key;
        try {
            return String.format(Locale.ROOT, pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
