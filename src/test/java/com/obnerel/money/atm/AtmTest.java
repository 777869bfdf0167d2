/*
 * Drives the ATM through its client screen and its menu slots, with a player whose client is
 * connected. atAtm places and opens the machine; press, shown and click then act on whatever
 * screen or container the client has open, and each step changes the server-side balance and
 * carried cash. The tests check withdraw and deposit amounts, how statement lines merge, the
 * intake slot for cash and purses, and the distance check that ends the menu.
 */
package com.obnerel.money.atm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obnerel.money.HostTest;
import com.obnerel.money.account.Statement;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.cash.CashRegistry;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.cash.DirtyCash;
import com.obnerel.money.cash.PurseItem;
import com.obnerel.money.client.screen.AtmScreen;
import com.obnerel.money.registry.ModBlocks;
import com.obnerel.money.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AtmTest extends HostTest {
    private static final BlockPos AT = new BlockPos(2, 64, 0);

    /** Places an ATM with the client connected as the player, then uses it. */
    private ServerPlayer atAtm(String name) {
        ServerPlayer player = joinWithClient(name);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.ATM_ITEM.get()));
        // The first use places the ATM at AT; the second uses the placed block and opens its
        // screen on the client.
        for (int i = 0; i < 2; i++) {
            player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(AT), Direction.UP, AT, false));
        }
        return player;
    }

    private static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    private static void press(String text) {
        // Takes the first renderable whose label matches exactly and casts it to Button; a missing
        // label throws, and a match that is not a button fails the cast.
        screen().renderables().stream().filter(w -> w.getMessage().getString().equals(text))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    private static List<String> shown() {
        // Renders into a fresh GuiGraphics and returns the strings it recorded, so a test can see
        // what the screen drew.
        GuiGraphics graphics = new GuiGraphics();
        screen().render(graphics, 0, 0, 0);
        return graphics.strings();
    }

    private static void click(int slot) {
        Minecraft client = Minecraft.getInstance();
        // A left pickup click on a menu slot, sent through the client so the server applies it as
        // a real click.
        client.gameMode.handleInventoryMouseClick(client.player.containerMenu.containerId, slot, 0,
                ClickType.PICKUP, client.player);
    }

    @Test
    void screenWithdrawsAndDepositsExactAmounts() {
        ServerPlayer alice = atAtm("alice");
        assertInstanceOf(AtmScreen.class, screen());

        press("$20");
        // $20 moves 2000 cents from the 10000 balance into carried cash.
        assertEquals(8_000, MoneyAPI.balance(alice));
        assertEquals(2_000, MoneyAPI.cashCarried(alice));
        // All pays out the remaining 8000.
        press("All");
        assertEquals(0, MoneyAPI.balance(alice));
        assertEquals(10_000, MoneyAPI.cashCarried(alice));
        press("All");
        // With the balance at 0, All pays nothing and the screen says so.
        assertTrue(shown().contains("Nothing paid out"));

        press("Deposit");
        EditBox field = screen().renderables().stream().filter(EditBox.class::isInstance)
                .map(EditBox.class::cast).findFirst().orElseThrow();
        field.setFocused(true);
        screen().charTyped('3', 0);
        screen().charTyped('0', 0);
        // Typing 3 then 0 into the focused field and pressing Enter deposits $30, which is 3000
        // cents, and clears the field.
        screen().keyPressed(InputConstants.KEY_RETURN, 0, 0);
        assertEquals(3_000, MoneyAPI.balance(alice));
        assertEquals(7_000, MoneyAPI.cashCarried(alice));
        assertEquals("", field.getValue());

        // Both withdrawals of the day merge into one line.
        assertEquals(List.of(-10_000L, 3_000L), Statement.get(server).of(MoneyAPI.accountOf(alice)).stream()
                .filter(e -> e.kind().equals(Statement.ATM)).map(Statement.Entry::amount).toList());
        // The screen shows the deposited amount, the current mode and the confirmation.
        assertTrue(shown().containsAll(List.of("$30.00", "Mode: deposit", "Paid in $30.00")));
    }

    @Test
    void intakeBooksCashAndPursesAndReportsDirtyMoney() {
        List<List<Object>> dirty = new ArrayList<>();
        List<List<Object>> income = new ArrayList<>();
        MoneyAPI.addDirtyDepositListener((player, pos, cents) -> dirty.add(List.of(player, pos, cents)));
        MoneyAPI.addIncomeListener((srv, account, cents, source) -> income.add(List.of(account, cents, source)));
        ServerPlayer alice = atAtm("alice");
        ItemStack purse = new ItemStack(ModItems.PURSE.get());
        PurseItem.deposit(purse, 3_000, false);
        PurseItem.deposit(purse, 2_000, true);
        alice.getInventory().setItem(9, DirtyCash.mark(CashRegistry.stackOf(Denomination.NOTE_10, 1)));
        alice.getInventory().setItem(10, purse);

        // Each pair of clicks picks up an item from an inventory slot and drops it into menu slot
        // 0, the intake: first the dirty $10 note, then the purse.
        click(1);
        click(0);
        click(2);
        click(0);

        // 10000 + 1000 from the note + 5000 from the purse, whose 3000 clean and 2000 dirty are
        // both booked.
        assertEquals(16_000, MoneyAPI.balance(alice));
        assertEquals(0, MoneyAPI.cashCarried(alice));
        // The purse is handed back emptied, not consumed.
        assertEquals(List.of(0L), alice.getInventory().items.stream().filter(s -> s.is(ModItems.PURSE.get()))
                .map(PurseItem::balance).toList());
        // Dirty money is reported per item: 1000 for the note and only the 2000 dirty part of the
        // purse.
        assertEquals(List.of(List.of(alice, AT, 1_000L), List.of(alice, AT, 2_000L)), dirty);
        var account = MoneyAPI.accountOf(alice);
        // Only dirty money is reported as income, under the source money:dirty_cash; the purse's
        // clean 3000 is not.
        assertEquals(List.of(List.of(account, 1_000L, "money:dirty_cash"), List.of(account, 2_000L, "money:dirty_cash")),
                income);

        AtmMenu menu = (AtmMenu) alice.containerMenu;
        assertTrue(menu.stillValid(alice));
        // 18.5 blocks from the ATM along x, where the menu no longer stays valid.
        alice.setPos(20.5, 64, 0.5);
        assertFalse(menu.stillValid(alice));
    }
}
