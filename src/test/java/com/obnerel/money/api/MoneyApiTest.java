/*
 * Exercises the public money API against a running server: account lookup through an owner
 * resolver, deposits, withdrawals, transfers, charges, refunds, carried-cash payments and the ATM
 * dirty-cash deposit. Listeners registered once in the static block append to the shared EVENTS
 * list, and clear empties it before each test. Each test can therefore assert exactly which
 * income, expense and dirty-deposit reports its own calls caused, and in what order. Amounts are
 * cents, and a new player starts at 10000.
 */
package com.obnerel.money.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.money.HostTest;
import com.obnerel.money.api.TransactionResult.Reason;
import com.obnerel.money.atm.AtmMenu;
import com.obnerel.money.cash.PurseItem;
import com.obnerel.money.client.ClientBalance;
import com.obnerel.money.registry.ModBlocks;
import com.obnerel.money.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MoneyApiTest extends HostTest {
    /**
     * Static because the listeners are registered once for the class, not per test; the list
     * collects reports from every test and relies on clear running first.
     */
    private static final List<String> EVENTS = new ArrayList<>();

    static {
        // The failing listeners come first, so the recording ones show the others are still told.
        MoneyAPI.addIncomeListener((server, account, cents, source) -> {
            throw new IllegalStateException("broken");
        });
        MoneyAPI.addIncomeListener((server, account, cents, source) -> EVENTS.add("in " + cents + " " + source));
        MoneyAPI.addExpenseListener((server, account, cents, sink) -> {
            throw new IllegalStateException("broken");
        });
        MoneyAPI.addExpenseListener((server, account, cents, sink) -> EVENTS.add("out " + cents + " " + sink));
        // Records the player's name, the ATM position and the dirty amount, which
        // dirtyDepositAtAtm checks.
        MoneyAPI.addDirtyDepositListener((player, pos, cents) ->
                EVENTS.add("dirty " + player.getGameProfile().getName() + " " + pos + " " + cents));
    }

    /**
     * A non-player account with a fresh random id, so each test instance gets an account no other
     * test has touched.
     */
    private final AccountId shop = AccountId.of("shop", UUID.randomUUID());

    @BeforeEach
    void clear() {
        EVENTS.clear();
    }

    @Test
    void sharedAccountThroughResolver() {
        AccountId team = AccountId.ofTeam(UUID.randomUUID());
        MoneyAPI.setOwnerResolver(player -> team);
        try {
            ServerPlayer alice = joinWithClient("alice");
            ServerPlayer bob = join("bob");
            // bob resolves to the team account instead of his own.
            assertEquals(team, MoneyAPI.accountOf(bob));
            MoneyAPI.deposit(server, team, 500);
            // One starting balance for the shared account, not one a player.
            assertEquals(10500, MoneyAPI.balance(alice));
            assertEquals(10500, MoneyAPI.balance(bob));
            // The client is connected as alice, and the balance it shows is the team's.
            assertEquals(10500, ClientBalance.get());
            // After the client switches to bob, the next deposit must reach his client too: 10500
            // + 100 = 10600.
            Minecraft.connect(bob);
            MoneyAPI.deposit(server, team, 100);
            assertEquals(10600, ClientBalance.get());
        } finally {
            MoneyAPI.setOwnerResolver(null);
        }
        // With the resolver cleared, bob maps back to his own player account.
        assertEquals(AccountId.ofPlayer(server.getPlayerList().getPlayerByName("bob")),
                MoneyAPI.accountOf(server.getPlayerList().getPlayerByName("bob")));
    }

    @Test
    void balanceDepositWithdrawAndListeners() {
        ServerPlayer alice = join("alice");
        AccountId id = MoneyAPI.accountOf(alice);
        // has is inclusive: exactly the 10000 balance passes, and one cent more fails.
        assertTrue(MoneyAPI.has(alice, 10000));
        assertFalse(MoneyAPI.has(alice, 10001));

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The broken income listener must not fail the deposit. Its error goes to System.err,
        // which is captured here and restored in the finally block.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(TransactionResult.ok(250), MoneyAPI.deposit(server, id, 250, "job"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Income listener"), log.toString());
        assertEquals(TransactionResult.ok(50), MoneyAPI.withdraw(server, id, 50, "rent"));
        // A blank source is reported under the default name deposit.
        assertEquals(TransactionResult.ok(5), MoneyAPI.deposit(server, id, 5, " "));
        assertEquals(List.of("in 250 job", "out 50 rent", "in 5 deposit"), EVENTS);
        // 10000 + 250 - 50 + 5 = 10205.
        assertEquals(10205, MoneyAPI.balance(server, id));

        EVENTS.clear();
        // One cent more than the balance.
        assertEquals(Reason.INSUFFICIENT_FUNDS, MoneyAPI.withdraw(server, id, 10206).reason());
        assertEquals(Reason.INVALID_AMOUNT, MoneyAPI.deposit(server, id, 0).reason());
        // A refund credits 100, bringing the balance to 10305, but tells no listener.
        assertEquals(TransactionResult.ok(100), MoneyAPI.refund(server, id, 100));
        assertEquals(List.of(), EVENTS);
        // A credit near the cap is partial, and the listeners hear what was credited.
        assertEquals(TransactionResult.ok(Long.MAX_VALUE - 10305), MoneyAPI.deposit(server, id, Long.MAX_VALUE));
        assertEquals(List.of("in " + (Long.MAX_VALUE - 10305) + " deposit"), EVENTS);
        assertEquals(Reason.NO_ROOM, MoneyAPI.deposit(server, id, 1).reason());
    }

    @Test
    void transferPayAndCharge() {
        ServerPlayer alice = join("alice");
        AccountId id = MoneyAPI.accountOf(alice);
        assertEquals(TransactionResult.ok(4000), MoneyAPI.transfer(server, id, shop, 4000));
        assertEquals(Reason.INSUFFICIENT_FUNDS, MoneyAPI.transfer(server, id, shop, 6001).reason());
        // A transfer to the same account is refused as an invalid amount and moves nothing.
        assertEquals(Reason.INVALID_AMOUNT, MoneyAPI.transfer(server, id, id, 1).reason());
        assertEquals(6000, MoneyAPI.balance(alice));
        assertEquals(4000, MoneyAPI.balance(server, shop));
        // Adding MAX_VALUE to the shop's 4000 leaves it at Long.MAX_VALUE, as checked below, not
        // overflowed.
        MoneyAPI.refund(server, shop, Long.MAX_VALUE);
        // The receiver has no room: the sender keeps everything.
        assertEquals(Reason.NO_ROOM, MoneyAPI.transfer(server, id, shop, 1).reason());
        assertEquals(6000, MoneyAPI.balance(alice));
        // Neither transfers nor refunds notify the income or expense listeners.
        assertEquals(List.of(), EVENTS);

        assertEquals(TransactionResult.ok(300), MoneyAPI.pay(alice, 300, "prize"));
        // A charge without a sink is reported as withdraw.
        assertEquals(TransactionResult.ok(200), MoneyAPI.charge(alice, 200));
        // One cent above the 6100 left after the pay and the charge.
        assertEquals(Reason.INSUFFICIENT_FUNDS, MoneyAPI.charge(alice, 6101, "shop").reason());
        assertEquals(6100, MoneyAPI.balance(alice));
        assertEquals(List.of("in 300 prize", "out 200 withdraw"), EVENTS);
        assertTrue(MoneyAPI.allAccounts(server).stream()
                .anyMatch(account -> account.id().equals(shop) && account.balance() == Long.MAX_VALUE));
        // Only alice's and the shop's accounts exist; the refused self-transfer created none.
        assertEquals(2, MoneyAPI.allAccounts(server).size());
    }

    @Test
    void payCashDirtyFirstWithChange() {
        ServerPlayer alice = join("alice");
        // cash and dirtyCash return a list of stacks; each amount here fits in the first one.
        alice.getInventory().add(MoneyAPI.cash(500).get(0));
        alice.getInventory().offhand.set(0, MoneyAPI.dirtyCash(500).get(0));
        assertEquals(1000, MoneyAPI.cashCarried(alice));
        assertEquals(500, MoneyAPI.dirtyCashCarried(alice));

        // Dirty cash is spent first: the 500 dirty in the offhand pays 300, and 200 comes back as
        // dirty change outside the offhand, while the clean 500 is untouched.
        assertTrue(MoneyAPI.payCash(alice, 300));
        assertEquals(500, MoneyAPI.cleanCashCarried(alice));
        assertEquals(200, MoneyAPI.dirtyCashCarried(alice));
        assertTrue(alice.getOffhandItem().isEmpty());
        // The true flag pays from clean cash only, leaving 100 clean and the 200 dirty.
        assertTrue(MoneyAPI.payCash(alice, 400, true));
        assertEquals(100, MoneyAPI.cleanCashCarried(alice));
        assertEquals(200, MoneyAPI.dirtyCashCarried(alice));
        // Too little: clean only counts clean cash; nothing moves and nothing is reported.
        assertFalse(MoneyAPI.payCash(alice, 200, true));
        assertFalse(MoneyAPI.payCash(alice, 301));
        assertEquals(300, MoneyAPI.cashCarried(alice));
        // Only the two successful payments are reported, both with the sink money:cash.
        assertEquals(List.of("out 300 money:cash", "out 400 money:cash"), EVENTS);
    }

    @Test
    void payCashFromPurseKeepsChangeInIt() {
        ServerPlayer alice = join("alice");
        ItemStack purse = new ItemStack(ModItems.PURSE.get());
        PurseItem.deposit(purse, 600, false);
        PurseItem.deposit(purse, 400, true);
        alice.getInventory().setItem(0, purse);
        alice.getInventory().add(MoneyAPI.dirtyCash(500).get(0));

        // 1500 is carried, 1000 of it in the purse. Paying 700 leaves 800, all of it inside the
        // purse with 200 still dirty, so the loose dirty note is used up and the change stays in
        // the purse.
        assertTrue(MoneyAPI.payCash(alice, 700));
        assertEquals(800, PurseItem.balance(purse));
        assertEquals(200, PurseItem.dirtyBalance(purse));
        assertEquals(800, MoneyAPI.cashCarried(alice));
    }

    @Test
    void takeAndSeizeDirtyCash() {
        ServerPlayer alice = join("alice");
        ItemStack purse = new ItemStack(ModItems.PURSE.get());
        PurseItem.deposit(purse, 200, false);
        PurseItem.deposit(purse, 300, true);
        alice.getInventory().setItem(0, purse);
        alice.getInventory().add(MoneyAPI.dirtyCash(300).get(0));
        alice.getInventory().add(MoneyAPI.cash(100).get(0));

        // A negative amount takes nothing.
        assertEquals(0, MoneyAPI.takeDirtyCash(alice, -5));
        // The purse's 300 dirty goes first, then 150 from the loose 300.
        assertEquals(450, MoneyAPI.takeDirtyCash(alice, 450));
        assertEquals(0, PurseItem.dirtyBalance(purse));
        // Two $1 notes for the 150 left, 50 back as dirty change.
        assertEquals(150, MoneyAPI.dirtyCashCarried(alice));
        // Seizing takes all remaining dirty cash and leaves the 300 clean: 200 in the purse and
        // 100 loose.
        assertEquals(150, MoneyAPI.seizeDirtyCash(alice));
        assertEquals(0, MoneyAPI.dirtyCashCarried(alice));
        assertEquals(300, MoneyAPI.cleanCashCarried(alice));
    }

    @Test
    void dirtyDepositAtAtm() {
        ServerPlayer alice = join("alice");
        BlockPos pos = new BlockPos(2, 64, 0);
        server.overworld().setBlock(pos, ModBlocks.ATM.get().defaultBlockState(), 3);
        // Using the placed ATM with an empty hand opens its menu as alice's containerMenu.
        alice.gameMode.useItemOn(alice, alice.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        alice.getInventory().add(MoneyAPI.dirtyCash(500).get(0));
        alice.getInventory().add(MoneyAPI.cash(100).get(0));

        // Passing -1 pays in all 600 carried, clean and dirty.
        assertEquals(600, ((AtmMenu) alice.containerMenu).deposit(-1));
        // The dirty-deposit report comes before the income report, and only the dirty 500 counts
        // as income; the clean 100 is credited without a report.
        assertEquals(List.of("dirty alice " + pos + " 500", "in 500 money:dirty_cash"), EVENTS);
        assertEquals(10600, MoneyAPI.balance(alice));
    }
}
