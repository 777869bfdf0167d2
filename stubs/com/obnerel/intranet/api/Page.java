// Stand-in for Intranet's Page: a page built from blocks, kept as the readable lines a browser would show.
package com.obnerel.intranet.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class Page {
    private final PageText title;
    private final List<String> lines;

    private Page(PageText title, List<String> lines) {
        this.title = title;
        this.lines = List.copyOf(lines);
    }

    public static Builder builder(PageText title) {
        return new Builder(title, "");
    }

    public PageText title() {
        return title;
    }

    public List<String> lines() {
        return lines;
    }

    public String toText() {
        return "== " + title.getString() + " ==\n" + String.join("\n", lines);
    }

    @Override
    public String toString() {
        return toText();
    }

    public record Tile(PageText title, String url, String description, ItemStack icon) {
    }

    public record Header(PageText name, String initials, String url, String background, String accent,
                         String tagline, String textColour, String image, PageText value, PageText valueLabel) {
    }

    public record Chip(PageText label, String url, boolean active) {
    }

    public record Banner(PageText title, PageText text, String background, String accent, String textColour,
                         String image, List<ItemStack> items, String link, List<Picture> pictures) {
    }

    public record Picture(ResourceLocation texture, int width, int height) {
    }

    public record Fact(PageText label, PageText value, String colour, PageText note) {
        public Fact(PageText label, PageText value, String colour) {
            this(label, value, colour, null);
        }
    }

    public record Chart(List<Double> values, List<PageText> tips, List<Label> x, List<Label> y, int height,
                        String colour, boolean filled) {
    }

    public record Label(double at, PageText text) {
    }

    public static final class Builder {
        private final PageText title;
        private final String indent;
        private final List<String> lines = new ArrayList<>();

        private Builder(PageText title, String indent) {
            this.title = title;
            this.indent = indent;
        }

        private Builder line(String text) {
            lines.add(indent + text);
            return this;
        }

        private Builder nested(String indent, Consumer<Builder> content) {
            Builder inner = new Builder(title, indent);
            content.accept(inner);
            lines.addAll(inner.lines);
            return this;
        }

        public Builder header(Header header) {
            return line(header.name() + " [" + header.initials() + "] " + header.valueLabel() + ": " + header.value());
        }

        public Builder chips(String label, List<Chip> chips) {
            List<String> shown = new ArrayList<>();
            for (Chip chip : chips) {
                shown.add((chip.active() ? "*" : "") + chip.label() + " (" + chip.url() + ")");
            }
            return line((label == null ? "" : label + ": ") + String.join(" | ", shown));
        }

        public Builder banner(Banner banner) {
            return line(banner.title() + " - " + banner.text());
        }

        public Builder columns(Consumer<Builder> left, Consumer<Builder> right) {
            return nested(indent, left).nested(indent, right);
        }

        public Builder panel(PageText title, Consumer<Builder> content) {
            return line("[" + title + "]").nested(indent + "  ", content);
        }

        public Builder facts(List<Fact> facts) {
            for (Fact fact : facts) {
                line(fact.label() + ": " + fact.value() + (fact.note() == null ? "" : " (" + fact.note() + ")"));
            }
            return this;
        }

        public Builder facts(List<Fact> facts, boolean table) {
            return facts(facts);
        }

        public Builder text(PageText text, String style) {
            return line(text.getString());
        }

        public Builder input(String name, PageText hint, String value) {
            return line(hint + ": [" + name + " = " + value + "]");
        }

        public Builder actionButton(PageText label, String action, Map<String, String> params) {
            return line("(" + label + " -> " + action + (params.isEmpty() ? "" : " " + params) + ")");
        }

        public Builder heading(PageText text, int level) {
            return heading(text, level, null, null);
        }

        public Builder heading(PageText text, int level, PageText linkText, String url) {
            return line("#".repeat(level) + " " + text + (url == null ? "" : " -> " + linkText + " (" + url + ")"));
        }

        public Builder notice(PageText text, String kind) {
            return line(kind + ": " + text);
        }

        public Builder chart(Chart chart) {
            return line("chart " + chart.values() + " x " + chart.x().stream().map(l -> l.text().getString()).toList()
                    + " y " + chart.y().stream().map(l -> l.text().getString()).toList());
        }

        public Page build() {
            return new Page(title, lines);
        }
    }
}
