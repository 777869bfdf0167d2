// Stand-in for Minecraft's GuiGraphics: draws nothing, but keeps every string and tooltip line drawn so a screen's text can be read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps each drawn string in order, but draws nothing. The fill, renderOutline, blit and
 * renderItem methods here have empty bodies, unlike Minecraft, which draws them.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> strings = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();

    /** Stand-in: every text drawn, tooltip lines included, in order. */
    public List<String> strings() {
        return strings;
    }

    /** Stand-in: the tooltip lines drawn, in order. */
    public List<String> tooltips() {
        return tooltips;
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int colour) {
        return drawString(font, text, x, y, colour, true);
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        strings.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int colour) {
        return drawString(font, text.getString(), x, y, colour, true);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, colour, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean dropShadow) {
        return drawString(font, Font.text(text), x, y, colour, dropShadow);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int colour) {
    }

    public void renderOutline(int x, int y, int width, int height, int colour) {
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    /** Draws the count text, or the stack's count when above one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (!stack.isEmpty() && (text != null || stack.getCount() != 1)) {
            drawString(font, text != null ? text : String.valueOf(stack.getCount()), x, y, 0xFFFFFF, true);
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    /**
     * Each line goes into both the tooltip list and the string list, where Minecraft draws a
     * tooltip box.
     */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (Component line : lines) {
            tooltips.add(line.getString());
            strings.add(line.getString());
        }
    }
}
