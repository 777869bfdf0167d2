// Stand-in for Minecraft's AbstractContainerScreen: a centred window over a client menu, with labels, slot clicks and tooltips.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * Only the background, widgets and labels are drawn. Slots, their items, the hover highlight
     * and the carried stack are not drawn, unlike Minecraft's container screen.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = findSlot(mouseX, mouseY);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    /** The hovered slot's item tooltip, when nothing is carried. */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderComponentTooltip(font, hoveredSlot.getItem().getTooltipLines(Item.TooltipContext.EMPTY,
                    minecraft.player, TooltipFlag.Default.NORMAL), mouseX, mouseY);
        }
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos;
            double y = mouseY - topPos;
            if (x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    /** Widgets first, then a slot: a pickup, or a quick move with shift held. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // A click outside every slot goes unhandled. Minecraft's screen also handles drags,
        // double-clicks and dropping a carried stack outside the window.
        Slot slot = findSlot(mouseX, mouseY);
        if (slot == null || minecraft.gameMode == null) {
            return false;
        }
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, menu.slots.indexOf(slot), button,
                hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
        return true;
    }

    /** Escape or the inventory key (E) closes the window. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // This tests the fixed E key code rather than the inventory key binding. Hotbar number
        // keys and the drop key do nothing here.
        if (keyCode == InputConstants.KEY_E) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }
}
