/*
 * Draws the purse menu on the client and turns input into requests for the server. Grid clicks and
 * the two bulk buttons send a menu button id, which the server handles in
 * PurseMenu.clickMenuButton. A typed amount goes out as a PurseWithdrawPayload instead. The panel,
 * slot frames and denomination grid are drawn in renderBg, and the balance text in renderLabels.
 * render then draws the locked-slot shade and the tooltips over the items that super.render has
 * placed.
 */
package com.obnerel.money.client.screen;

import com.obnerel.money.cash.CashRegistry;
import com.obnerel.money.cash.CashValues;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.cash.PurseItem;
import com.obnerel.money.cash.PurseMenu;
import com.obnerel.money.network.PurseWithdrawPayload;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The purse GUI: a denomination grid, an amount field and the player's inventory.
 *
 * <ul>
 *   <li>click a cell: one of that denomination</li>
 *   <li>shift-click a cell: a full stack of it</li>
 *   <li>right-click: same as click</li>
 *   <li>Take: withdraw the amount typed in the field</li>
 *   <li>Take all: empty the purse; Deposit all: reverse</li>
 * </ul>
 *
 * Every action goes to the server; the panel draws from the purse as the menu sees it.
 */
public class PurseScreen extends AbstractContainerScreen<PurseMenu> {

    // Panel and slot colours.
    private static final int PANEL = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int SHADOW = 0xFF555555;
    private static final int EDGE = 0xFF000000;
    private static final int SLOT = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;

    // Label colours.
    private static final int TEXT = 0x404040;
    /**
     * Reddish label colour for the dirty balance line, which is drawn only when that balance is
     * positive.
     */
    private static final int TEXT_DIRTY = 0xA02020;

    private EditBox amountField;

    // Vertical positions of the balance lines, the amount field row and the deposit button.
    private static final int BALANCE_Y = 18;
    private static final int DIRTY_Y = 28;
    private static final int FIELD_Y = 80;
    /**
     * The deposit button row sits 18 pixels below the amount row (80 + 18 = 98), leaving a 2-pixel
     * gap under the 16-pixel buttons.
     */
    private static final int DEPOSIT_Y = FIELD_Y + 18;

    public PurseScreen(PurseMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = PurseMenu.GUI_WIDTH;
        this.imageHeight = PurseMenu.GUI_HEIGHT;
        // With a 210-pixel panel the label lands at 116, which is 12 pixels above the player
        // inventory rows that PurseMenu places at y 128.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // The field is one pixel below the button row and 14 pixels tall, so it sits inside the
        // 16-pixel row, left of the Take button at x 88.
        amountField = new EditBox(font, leftPos + 9, topPos + FIELD_Y + 1, 76, 14,
                Component.translatable("gui.money.purse.amount"));
        amountField.setMaxLength(15);
        amountField.setHint(Component.translatable("gui.money.purse.amount").withStyle(ChatFormatting.DARK_GRAY));
        addRenderableWidget(amountField);

        addRenderableWidget(Button.builder(Component.translatable("gui.money.purse.take"), b -> sendTyped())
                .bounds(leftPos + 88, topPos + FIELD_Y, 38, 16).build());
        // BUTTON_WITHDRAW_ALL makes the menu call withdrawAmount(-1), which pays out as much as
        // the inventory can hold.
        addRenderableWidget(Button.builder(Component.translatable("gui.money.purse.take_all"), b -> button(PurseMenu.BUTTON_WITHDRAW_ALL))
                .bounds(leftPos + 128, topPos + FIELD_Y, 40, 16).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.money.purse.deposit_all"), b -> button(PurseMenu.BUTTON_DEPOSIT_ALL))
                .bounds(leftPos + 8, topPos + DEPOSIT_Y, PurseMenu.GUI_WIDTH - 16, 16).build());
    }

    private void button(int id) {
        // The id reaches the server through the game mode, and clickMenuButton resolves it there.
        // Nothing is sent while no game mode is available.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    private void sendTyped() {
        long cents = CashValues.parse(amountField.getValue());
        // Only a positive parsed amount is sent. The field is cleared and unfocused either way, so
        // a rejected entry is discarded as well.
        if (cents > 0) {
            PacketDistributor.sendToServer(new PurseWithdrawPayload(cents));
        }
        amountField.setValue("");
        amountField.setFocused(false);
    }

    /** The denomination cell under the cursor, or -1. */
    private int pieceAt(double mouseX, double mouseY) {
        Denomination[] all = Denomination.values();
        for (int i = 0; i < all.length; i++) {
            // The index is split into column and row the same way renderBg lays out the grid. For
            // example, index 7 with 6 per row gives column 1, row 1, which is x + 8 + 18 and y +
            // 40 + 18.
            int x = leftPos + PurseMenu.PIECES_X + (i % PurseMenu.PIECES_PER_ROW) * 18;
            int y = topPos + PurseMenu.PIECES_Y + (i / PurseMenu.PIECES_PER_ROW) * 18;
            // The hit box covers x - 1 through x + 16, the same 18 pixels as the cell's frame, so
            // the border counts as part of the cell.
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
        int piece = pieceAt(mouseX, mouseY);
        // Left and right buttons act alike. Shift turns the piece id into BUTTON_STACK + index,
        // which the menu answers with a full stack. Any other click falls through to the normal
        // slot handling.
        if (piece >= 0 && (mouseButton == 0 || mouseButton == 1)) {
            button(hasShiftDown() ? PurseMenu.BUTTON_STACK + piece : piece);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, mouseButton);
    }

    // Swallow typing while the field is focused, or the inventory key typed into it closes the GUI.
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (amountField.isFocused()) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                sendTyped();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // Escape still goes to the screen so the GUI can close while the field has focus.
                return super.keyPressed(keyCode, scanCode, modifiers);
            }
            // If the field does not use the key but can take input, the key is still reported as
            // handled. That keeps keys like the inventory key from reaching the screen.
            return amountField.keyPressed(keyCode, scanCode, modifiers) || amountField.canConsumeInput()
                    || super.keyPressed(keyCode, scanCode, modifiers);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // -- Rendering ---------------------------------------------------------------------------

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        int w = imageWidth;
        int h = imageHeight;
        // The panel: rounded black edge, fill, light top-left and dark bottom-right bevel.
        graphics.fill(x + 1, y, x + w - 1, y + h, EDGE);
        graphics.fill(x, y + 1, x + w, y + h - 1, EDGE);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, PANEL);
        graphics.fill(x + 1, y + 1, x + w - 2, y + 3, LIGHT);
        graphics.fill(x + 1, y + 1, x + 3, y + h - 2, LIGHT);
        graphics.fill(x + 2, y + h - 3, x + w - 1, y + h - 1, SHADOW);
        graphics.fill(x + w - 3, y + 2, x + w - 1, y + h - 1, SHADOW);

        // Slots: the intake and the player's inventory.
        for (Slot slot : menu.slots) {
            // Parked slots sit at -10000, so any x at or below -1000 is off the panel and gets no
            // frame.
            if (slot.x <= -1000) {
                continue; // The locked offhand slot, parked off the panel.
            }
            slotFrame(graphics, x + slot.x, y + slot.y);
        }

        // Denomination grid, with how many of each piece the balance breaks down into.
        ItemStack bag = menu.displayPurse();
        long balance = PurseItem.balance(bag);
        Map<Denomination, Integer> breakdown = CashValues.breakdown(balance);
        Denomination[] all = Denomination.values();
        for (int i = 0; i < all.length; i++) {
            int px = x + PurseMenu.PIECES_X + (i % PurseMenu.PIECES_PER_ROW) * 18;
            int py = y + PurseMenu.PIECES_Y + (i / PurseMenu.PIECES_PER_ROW) * 18;
            slotFrame(graphics, px, py);
            ItemStack icon = CashRegistry.stackOf(all[i], 1);
            graphics.renderItem(icon, px, py);
            int count = breakdown.getOrDefault(all[i], 0);
            if (count > 0) {
                // For a single piece the text is null, so no number is printed over the icon.
                graphics.renderItemDecorations(font, icon, px, py,
                        count > 1 ? String.valueOf(count) : null);
            }
            // Grey out the pieces the purse cannot pay for.
            if (balance < all[i].cents) {
                graphics.fill(px, py, px + 16, py + 16, 0xA08B8B8B);
            }
        }
    }

    /**
     * Draws an 18-pixel frame around a 16-pixel item at x, y: dark on the top and left, light on
     * the bottom and right, for a sunken look.
     */
    private static void slotFrame(GuiGraphics graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 17, y + 17, SLOT);
        graphics.fill(x - 1, y - 1, x + 16, y, SLOT_DARK);
        graphics.fill(x - 1, y - 1, x, y + 16, SLOT_DARK);
        graphics.fill(x, y + 16, x + 17, y + 17, LIGHT);
        graphics.fill(x + 16, y, x + 17, y + 17, LIGHT);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel, so 8, BALANCE_Y places text inside it.
        graphics.drawString(font, title, titleLabelX, titleLabelY, TEXT, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT, false);

        ItemStack bag = menu.displayPurse();
        long balance = PurseItem.balance(bag);
        graphics.drawString(font, Component.translatable("tooltip.money.purse_balance",
                CashValues.format(balance)), 8, BALANCE_Y, TEXT, false);
        long dirty = PurseItem.dirtyBalance(bag);
        if (dirty > 0) {
            graphics.drawString(font, Component.translatable("tooltip.money.purse_dirty",
                    CashValues.format(dirty)), 8, DIRTY_Y, TEXT_DIRTY, false);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Shade the locked purse slot above its item.
        int locked = menu.lockedSlot();
        // The offhand locked slot is parked off the panel, so only a visible locked slot gets
        // shaded.
        if (locked >= 0 && menu.slots.get(locked).x > -1000) {
            Slot slot = menu.slots.get(locked);
            int sx = leftPos + slot.x;
            int sy = topPos + slot.y;
            graphics.pose().pushPose();
            // Lifting the fill to z 300 draws it over the purse icon that super.render has already
            // drawn.
            graphics.pose().translate(0, 0, 300);
            graphics.fill(sx, sy, sx + 16, sy + 16, 0x80202020);
            graphics.pose().popPose();
        }
        renderTooltip(graphics, mouseX, mouseY);
        int piece = pieceAt(mouseX, mouseY);
        if (piece >= 0) {
            Denomination denomination = Denomination.values()[piece];
            graphics.renderComponentTooltip(font, List.of(
                    Component.translatable("item.money." + denomination.id),
                    Component.translatable("gui.money.purse.piece_hint").withStyle(ChatFormatting.GRAY)
            ), mouseX, mouseY);
        } else if (hoveredSlot == menu.slots.get(0) && !hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            graphics.renderTooltip(font, Component.translatable("gui.money.purse.intake_hint"), mouseX, mouseY);
        }
    }
}
