/*
 * Tests the purse item through its screen, its inventory menu and sneak-use deposits. open gives
 * alice a purse in hotbar slot 0 and puts the given cash in the next slots. It sneak-uses the
 * purse to put that cash in, then opens it. The tests then click menu slots, grid cells and
 * buttons and compare two strings: the purse's total and dirty values, and the rest of the
 * inventory. The total includes dirty money, so "$55.00 $15.00" means $55 held, $15 of it dirty.
 */
package com.obnerel.money.cash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.registry.ModBlocks;
import com.obnerel.money.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PurseTest extends HostTest {
    // The purse screen is centred in the stand-in window.
    private static final int LEFT = (Minecraft.WIDTH - PurseMenu.GUI_WIDTH) / 2;
    private static final int TOP = (Minecraft.HEIGHT - PurseMenu.GUI_HEIGHT) / 2;

    /**
     * Set by open, so each test must call it before the helpers that read these fields.
     */
    private ServerPlayer alice;
    private ItemStack purse;

    @Test
    void fillAndEmptyThroughTheScreen() {
        Screen screen = open(cash(Denomination.NOTE_5, 3, true), cash(Denomination.NOTE_20, 2, false));
        // Three dirty $5 notes and two clean $20 notes: 15 + 40 = 55 in total, 15 of it dirty.
        assertEquals("$55.00 $15.00", balances());
        alice.getInventory().setItem(9, cash(Denomination.NOTE_1, 4, false));
        // Menu slot 1 is inventory slot 9; a quick move puts its four clean $1 notes in.
        click(1, ClickType.QUICK_MOVE);
        alice.getInventory().setItem(10, cash(Denomination.COIN_25, 4, true));
        // Four dirty quarters add $1, giving 60 in total with 16 dirty and nothing loose left.
        press(screen, "Deposit all cash");
        assertEquals("$60.00 $16.00", balances());
        assertEquals("", contents());

        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.strings().containsAll(List.of("Take", "All", "Deposit all cash", "Purse", "Balance: $60.00",
                "Dirty: $16.00")));
        graphics = new GuiGraphics();
        // Hovering over the purse in the hotbar shows a tooltip that lists the 6000 held as one
        // $50 and one $10 bill.
        screen.render(graphics, LEFT + 9, TOP + 187, 0);
        assertEquals(List.of("Purse", "Balance: $60.00", "Dirty: $16.00", "  1x $10 Bill", "  1x $50 Bill",
                "Holds up to $10,000.00", "Right-click to open, sneak-right-click to put your cash in"),
                graphics.tooltips());
        var registries = alice.level().registryAccess();
        // Saving and reloading the stack keeps both balances.
        ItemStack loaded = ItemStack.parseOptional(registries, (CompoundTag) purse.save(registries));
        assertEquals(6000, PurseItem.balance(loaded));
        assertEquals(1600, PurseItem.dirtyBalance(loaded));

        // A plain click on the $1 cell takes one note, and it comes out dirty while dirty money
        // remains.
        cell(screen, Denomination.NOTE_1);
        assertEquals("banknote_1 x1 dirty", contents());
        Screen.setShiftDown(true);
        // With shift held, the $10 cell takes as many $10 notes as the 59 allows: five, one of
        // them dirty, leaving $9 with $5 dirty.
        cell(screen, Denomination.NOTE_10);
        Screen.setShiftDown(false);
        assertEquals("$9.00 $5.00", balances());
        assertEquals("banknote_1 x1 dirty, banknote_10 x1 dirty, banknote_10 x4", contents());

        EditBox amount = (EditBox) screen.renderables().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        amount.setFocused(true);
        "3.50".chars().forEach(c -> screen.charTyped((char) c, 0));
        // Withdrawing $3.50 takes dirty money first, so the dirty part drops from 5.00 to 1.50.
        screen.keyPressed(InputConstants.KEY_RETURN, 0, 0);
        assertEquals("$5.50 $1.50", balances());
        press(screen, "All");
        assertEquals("$0.00 $0.00", balances());
        // The pieces paid out join the stacks already carried: five dirty $1 notes in all, four
        // dirty quarters, and the four clean $1 notes.
        assertEquals("banknote_1 x5 dirty, banknote_10 x1 dirty, banknote_10 x4, coin_25 x4 dirty, banknote_1 x4",
                contents());
    }

    @Test
    void purseSlotStaysLocked() {
        open();
        alice.getInventory().setItem(9, cash(Denomination.NOTE_1, 1, false));
        // Menu slot 28 is hotbar slot 0, where the purse sits; neither a pickup nor a quick move
        // can take it out.
        click(28, ClickType.PICKUP);
        click(28, ClickType.QUICK_MOVE);
        // A swap with hotbar button 0 on menu slot 1 would exchange inventory slot 9 with the
        // purse; the purse must stay in place here too.
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(alice.containerMenu.containerId, 1, 0,
                ClickType.SWAP, Minecraft.getInstance().player);
        assertSame(purse, alice.getInventory().getItem(0));
        assertTrue(alice.containerMenu.getCarried().isEmpty());
        assertEquals("banknote_1 x1", contents());
    }

    @Test
    void onlyWholePiecesUpToCapacityGoIn() {
        start();
        config(Config.PURSE_CAPACITY_DOLLARS, 10);
        // With a $10 cap, the three $1 notes and one $5 go in for 8; the second $5 would pass 10
        // and stays out, and the four dirty quarters bring it to 9.
        open(cash(Denomination.NOTE_1, 3, false), cash(Denomination.NOTE_5, 2, false), cash(Denomination.COIN_25, 4, true));
        assertEquals("$9.00 $1.00", balances());
        assertEquals("banknote_5 x1", contents());
        click(28 + 2, ClickType.QUICK_MOVE);
        alice.getInventory().setItem(3, cash(Denomination.COIN_25, 6, false));
        // Of six clean quarters only four fit, bringing the purse to exactly $10 and leaving two.
        click(28 + 3, ClickType.QUICK_MOVE);
        assertEquals("$10.00 $1.00", balances());
        assertEquals("banknote_5 x1, coin_25 x2", contents());
    }

    @Test
    void mixedPiecesComeOutDirty() {
        Screen screen = open(cash(Denomination.COIN_25, 6, true), cash(Denomination.NOTE_1, 1, false),
                cash(Denomination.COIN_25, 2, false));
        Screen.setShiftDown(true);
        // The $1.50 dirty cannot be split into whole $1 notes, so two notes come out dirty,
        // covering the 1.50 dirty and 0.50 clean, and one comes out clean.
        cell(screen, Denomination.NOTE_1);
        Screen.setShiftDown(false);
        assertEquals("$0.00 $0.00", balances());
        assertEquals("banknote_1 x2 dirty, banknote_1 x1", contents());
    }

    @Test
    void withdrawalsTakeOnlyWhatFits() {
        Screen screen = open(cash(Denomination.NOTE_5, 1, true), cash(Denomination.NOTE_1, 3, false));
        // Fills every main slot but the last with full stacks, so only slot 35 is left free.
        for (int slot = 1; slot < 35; slot++) alice.getInventory().setItem(slot, new ItemStack(ModBlocks.ATM_ITEM.get(), 64));
        // Only the dirty $5 note fits in the free slot; the $3 clean stays in the purse.
        press(screen, "All");
        assertEquals("$3.00 $0.00", balances());
        assertTrue(contents().endsWith("atm x64, banknote_5 x1 dirty"));
        press(screen, "All");
        cell(screen, Denomination.NOTE_1);
        assertEquals("$3.00 $0.00", balances());
        // Nothing that failed to fit was dropped into the world.
        assertEquals(List.of(), alice.level().entities());
    }

    /** Alice holds a purse, sneak-uses it to put the given cash in, then opens it. */
    private Screen open(ItemStack... cash) {
        alice = joinWithClient("alice");
        purse = new ItemStack(ModItems.PURSE.get());
        alice.getInventory().setItem(0, purse);
        for (int i = 0; i < cash.length; i++) alice.getInventory().setItem(1 + i, cash[i]);
        // The sneak-use puts the cash in; the plain use after it opens the screen.
        alice.setShiftKeyDown(true);
        alice.gameMode.useItem(alice, alice.level(), purse, InteractionHand.MAIN_HAND);
        alice.setShiftKeyDown(false);
        alice.gameMode.useItem(alice, alice.level(), purse, InteractionHand.MAIN_HAND);
        return Minecraft.getInstance().screen;
    }

    private static ItemStack cash(Denomination denomination, int count, boolean dirty) {
        ItemStack stack = CashRegistry.stackOf(denomination, count);
        return dirty ? DirtyCash.mark(stack) : stack;
    }

    private String balances() {
        return CashValues.format(PurseItem.balance(purse)) + " " + CashValues.format(PurseItem.dirtyBalance(purse));
    }

    /** The cash and other items besides the purse in alice's inventory, in slot order. */
    private String contents() {
        Inventory inventory = alice.getInventory();
        List<String> out = new ArrayList<>();
        // Starts at 1 to leave out the purse in slot 0.
        for (int i = 1; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) out.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath() + " x" + stack.getCount()
                    + (DirtyCash.isDirty(stack) ? " dirty" : ""));
        }
        return String.join(", ", out);
    }

    private void click(int slot, ClickType type) {
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(alice.containerMenu.containerId, slot, 0, type,
                Minecraft.getInstance().player);
    }

    private static void cell(Screen screen, Denomination denomination) {
        int i = denomination.ordinal();
        // Turns the denomination's ordinal into a grid cell: column ordinal % PIECES_PER_ROW and
        // row ordinal / PIECES_PER_ROW, 18 pixels each, clicked one pixel inside the cell's
        // top-left corner.
        screen.mouseClicked(LEFT + PurseMenu.PIECES_X + i % PurseMenu.PIECES_PER_ROW * 18 + 1,
                TOP + PurseMenu.PIECES_Y + i / PurseMenu.PIECES_PER_ROW * 18 + 1, 0);
    }

    private static void press(Screen screen, String text) {
        // The Button check skips any other widget whose label happens to match, instead of failing
        // the cast.
        screen.renderables().stream().filter(w -> w instanceof Button && w.getMessage().getString().equals(text))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }
}
