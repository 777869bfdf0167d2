// Stand-in for Minecraft's Screen: a titled view whose init places widgets, handling clicks, keys and typing.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    private static boolean shiftDown;
    private final List<AbstractWidget> renderables = new ArrayList<>();
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sets the screen up for this size; the widgets are placed again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** Stand-in: the widgets init placed, in order. */
    public List<AbstractWidget> renderables() {
        return renderables;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : renderables) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void tick() {
    }

    /** The first widget under the mouse that takes the click gets the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(renderables)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                renderables.forEach(other -> other.setFocused(other == widget));
                return true;
            }
        }
        return false;
    }

    /** Escape closes; other keys go to the focused widget. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        for (AbstractWidget widget : renderables) {
            if (widget.isFocused() && widget.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char codePoint, int modifiers) {
        for (AbstractWidget widget : renderables) {
            if (widget.isFocused() && widget.charTyped(codePoint, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    /** Stand-in: holds or releases the shift key. */
    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }
}
