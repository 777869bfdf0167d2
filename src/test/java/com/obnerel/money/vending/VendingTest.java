package com.obnerel.money.vending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.account.Economy;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.cash.CashRegistry;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.client.screen.VendingScreen;
import com.obnerel.money.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Drives vending machines end to end. The owner places and opens a machine by using it at a fixed
 * position, then stocks and prices it through menu clicks and screen buttons on the client, and
 * customers trade the same way. Results are read from the block entity, from inventories, from
 * balances in cents and from the redstone signal. Config switches are set in each test before the
 * machine is used.
 */
class VendingTest extends HostTest {
    /**
     * Every machine in this class is placed at this position.
     */
    private static final BlockPos AT = new BlockPos(2, 64, 0);

    /**
     * The same simulated right-click as in ClientTest: the held item is used on the top face of
     * pos.
     */
    private static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places a machine as the owner, who keeps one more in hand. */
    private VendingBlockEntity place(ServerPlayer owner) {
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.VENDING_MACHINE_ITEM.get(), 2));
        use(owner, AT);
        // Gives null if nothing was placed.
        return (VendingBlockEntity) server.overworld().getBlockEntity(AT);
    }

    /**
     * Presses the nth widget, counting from 0, whose label is exactly text; it throws when there
     * are fewer matches, and the cast fails if the match is not a button.
     */
    private static void press(String text, int nth) {
        Minecraft.getInstance().screen.renderables().stream().filter(w -> w.getMessage().getString().equals(text))
                .map(Button.class::cast).skip(nth).findFirst().orElseThrow().onPress();
    }

    /**
     * Sends the click through the client's game mode for the open container, as a real mouse click
     * would; button 0 is left and 1 is right.
     */
    private static void click(int slot, int button, ClickType type) {
        Minecraft client = Minecraft.getInstance();
        client.gameMode.handleInventoryMouseClick(client.player.containerMenu.containerId, slot, button, type,
                client.player);
    }

    private static int count(ServerPlayer player, Item item) {
        // Sums the item across the main inventory only.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void ownerSetsUpOffersAndCustomerTradesByAccountAndCash() {
        ServerPlayer owner = joinWithClient("owner");
        config(Config.VENDING, true);
        config(Config.VENDING_TAX_PERCENT, 10.0);
        config(Config.STATE_ACCOUNT, true);
        Item atm = ModBlocks.ATM_ITEM.get();
        Item vending = ModBlocks.VENDING_MACHINE_ITEM.get();
        // Ten ATMs in pack slot 9, to be moved into stock.
        owner.getInventory().setItem(9, new ItemStack(atm, 10));
        VendingBlockEntity machine = place(owner);
        use(owner, AT);
        assertInstanceOf(VendingScreen.class, Minecraft.getInstance().screen);

        // Pack slot 9 is menu slot 22, the first stock slot is 4, the hotbar starts at 49.
        click(22, 0, ClickType.QUICK_MOVE);
        // Samples are set by right-clicking a single item into slots 0 and 1: an ATM taken from
        // stock, then the vending machine held in the hotbar.
        click(4, 0, ClickType.PICKUP);
        click(0, 1, ClickType.PICKUP);
        click(4, 0, ClickType.PICKUP);
        click(49, 0, ClickType.PICKUP);
        click(1, 1, ClickType.PICKUP);
        click(49, 0, ClickType.PICKUP);
        press("±$1.00", 0);
        press("+", 0);
        press("+", 0);
        press("Edit", 0);
        press("+", 0);
        press("Sells", 0);
        // The button presses leave offer 0 selling at $20.00 and offer 1 buying at $10.00.
        assertEquals(List.of(2_000L, 1_000L, true), List.of(machine.price(0), machine.price(1), machine.buying(1)));

        ServerPlayer buyer = joinWithClient("buyer");
        buyer.getInventory().setItem(9, new ItemStack(vending));
        buyer.getInventory().setItem(10, CashRegistry.stackOf(Denomination.NOTE_50, 1));
        use(buyer, AT);
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0);
        // Offer 0 shows its $20.00 price with all ten ATMs in stock.
        assertTrue(graphics.strings().contains("$20.00, 10 in stock"), graphics.strings().toString());
        press("Buy", 0);
        // A purchase right after the owner's change is refused until CHANGE_GUARD_TICKS server
        // ticks have passed.
        assertEquals("This offer just changed. Check it and try again.", told(buyer));
        for (int i = 0; i < VendingBlockEntity.CHANGE_GUARD_TICKS; i++) server.tickServer();

        press("Buy", 0);
        // A sale powers the block with signal 15; four ticks later the signal is gone.
        assertTrue(machine.getBlockState().getValue(VendingBlock.POWERED));
        assertEquals(15, server.overworld().getSignal(AT, Direction.NORTH));
        for (int i = 0; i < 4; i++) server.tickServer();
        assertEquals(0, server.overworld().getSignal(AT, Direction.NORTH));
        // Sells the vending machine to offer 1, then switches payment to the account and buys
        // another ATM.
        press("Sell", 0);
        press("Pay by account", 0);
        press("Buy", 0);

        // The receiver of each payment pays the 10% tax. Buyer: 10000 + (1000 − 100) − 2000 = 8900
        // on the account and 5000 − 2000 = 3000 in cash. Owner: 10000 + 1800 − 1000 + 1800 =
        // 12600. State: 200 + 100 + 200 = 500. Stock ends at 10 − 2 = 8 ATMs, so setting the
        // sample kept a copy instead of taking an ATM from stock.
        assertEquals("Traded 1 x ATM for $20.00.\nTraded 1 x Vending Machine for $10.00.\nTraded 1 x ATM for $20.00.",
                told(buyer));
        assertEquals(8_900, MoneyAPI.balance(buyer));
        assertEquals(3_000, MoneyAPI.cashCarried(buyer));
        assertEquals(List.of(2, 0), List.of(count(buyer, atm), count(buyer, vending)));
        assertEquals(12_600, MoneyAPI.balance(owner));
        assertEquals(500, MoneyAPI.balance(server, Economy.STATE));
        assertEquals(List.of(8, 1), List.of(machine.inStock(0), machine.inStock(1)));
    }

    @Test
    void switchedOffMachineNeitherPlacesOpensNorTradesButOwnerGetsStockBack() {
        ServerPlayer owner = joinWithClient("owner");
        config(Config.VENDING, true);
        ServerPlayer stranger = join("stranger");
        VendingBlockEntity machine = place(owner);
        // Stock and a priced sample are set directly on the block entity while vending is still
        // on.
        machine.stock().setItem(0, new ItemStack(ModBlocks.ATM_ITEM.get(), 5));
        machine.samples().setItem(0, new ItemStack(ModBlocks.ATM_ITEM.get()));
        machine.setPrice(0, 100);
        config(Config.VENDING, false);

        BlockPos next = new BlockPos(3, 64, 0);
        // With vending off, placing fails: the block stays air and the second machine item is
        // still in hand.
        use(owner, next);
        assertTrue(server.overworld().getBlockState(next).isAir());
        assertEquals(1, owner.getMainHandItem().getCount());
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Using the machine opens neither a menu on the server nor a screen on the client, and a
        // direct trade reports OFF.
        use(owner, AT);
        assertNull(owner.containerMenu);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(VendingTrade.Outcome.OFF, VendingTrade.trade(machine, stranger, 0, false));

        // Only the owner can break the machine. The only item entity left is the five stocked
        // ATMs; neither the sample nor the machine drops an item.
        assertFalse(stranger.gameMode.destroyBlock(AT));
        assertTrue(server.overworld().getBlockState(AT).is(ModBlocks.VENDING_MACHINE.get()));
        assertTrue(owner.gameMode.destroyBlock(AT));
        assertTrue(server.overworld().getBlockState(AT).isAir());
        List<ItemStack> dropped = server.overworld().entities().stream().filter(ItemEntity.class::isInstance)
                .map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(1, dropped.size());
        assertTrue(ItemStack.matches(new ItemStack(ModBlocks.ATM_ITEM.get(), 5), dropped.get(0)));
    }

    @Test
    void adminMachineOfAnOperatorInCreativeSellsWithoutStockOrTax() {
        ServerPlayer owner = joinWithClient("owner");
        config(Config.VENDING, true);
        config(Config.VENDING_TAX_PERCENT, 10.0);
        config(Config.STATE_ACCOUNT, true);
        VendingBlockEntity machine = place(owner);
        use(owner, AT);
        // Before the owner is an operator in creative mode, the screen offers no admin button.
        assertTrue(Minecraft.getInstance().screen.renderables().stream()
                .noneMatch(w -> w.getMessage().getString().startsWith("Admin")));

        server.getPlayerList().op(owner.getGameProfile());
        owner.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        // Closing first lets the next use open a fresh screen, which now has the admin toggle.
        owner.closeContainer();
        use(owner, AT);
        // The button shows the current state, so pressing "Admin off" turns admin on.
        press("Admin off", 0);
        assertTrue(machine.admin());
        machine.samples().setItem(0, new ItemStack(ModBlocks.ATM_ITEM.get()));
        machine.setPrice(0, 2_000);
        for (int i = 0; i < VendingBlockEntity.CHANGE_GUARD_TICKS; i++) server.tickServer();

        ServerPlayer buyer = joinWithClient("buyer");
        use(buyer, AT);
        press("Buy", 0);
        // The buyer pays 2000 although nothing is in stock, yet the owner's balance and the state
        // account stay unchanged: neither the payment nor any tax reaches them.
        assertEquals(List.of(8_000L, 10_000L, 0L), List.of(MoneyAPI.balance(buyer), MoneyAPI.balance(owner),
                MoneyAPI.balance(server, Economy.STATE)));
        assertEquals(1, count(buyer, ModBlocks.ATM_ITEM.get()));
    }
}
