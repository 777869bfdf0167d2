/*
 * Checks that a world saved by stopping the server comes back whole: balances, statement history,
 * owner names, vending machine owner, prices, buying flags and stock, and the per-day marks for
 * interest and the daily reward.
 */
package com.obnerel.money;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.money.account.Statement;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.registry.ModBlocks;
import com.obnerel.money.registry.ModItems;
import com.obnerel.money.vending.VendingBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SavingTest extends HostTest {
    @Test
    void worldComesBack() {
        config(Config.VENDING, true);
        config(Config.DAILY_REWARD_DOLLARS, 1.0);
        config(Config.INTEREST_PERCENT, 1.0);
        ServerPlayer alice = join("alice");
        AccountId id = AccountId.ofPlayer(alice);
        // An account in a namespace of its own with no display name; it is left at zero to show
        // that empty unnamed accounts and their history are not kept across the restart.
        AccountId shop = AccountId.of("shop", UUID.randomUUID());
        MoneyAPI.deposit(server, shop, 5);
        MoneyAPI.withdraw(server, shop, 5);
        BlockPos pos = new BlockPos(3, 64, 0);
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.VENDING_MACHINE_ITEM.get()));
        alice.gameMode.useItemOn(alice, alice.level(), alice.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        VendingBlockEntity machine = (VendingBlockEntity) server.overworld().getBlockEntity(pos);
        machine.samples().setItem(1, new ItemStack(ModItems.CASH.get(Denomination.COIN_5).get(), 2));
        machine.setPrice(1, 150);
        machine.setBuying(1, true);
        machine.stock().setItem(4, new ItemStack(ModItems.CASH.get(Denomination.COIN_5).get(), 7));
        // Moves to game day 1 without a tick, so only bob's login that follows runs the day work
        // for it.
        server.overworld().setDayTime(24000);
        ServerPlayer bob = join("bob");
        server.stopServer();

        start();
        // Alice's 10000 starting cents plus the 100 daily reward; her first interest settle only
        // set the mark, so these two bookings are her whole statement.
        assertEquals(10100, MoneyAPI.balance(server, id));
        assertEquals(2, Statement.get(server).of(id).size());
        assertEquals(new Statement.Owner("alice", id), Statement.get(server).owners().get(alice.getUUID()));
        // An empty account without a name is neither kept nor its history.
        assertFalse(MoneyAPI.allAccounts(server).stream().anyMatch(account -> account.id().equals(shop)));
        assertTrue(Statement.get(server).of(shop).isEmpty());
        machine = (VendingBlockEntity) server.overworld().getBlockEntity(pos);
        assertEquals(alice.getUUID(), machine.owner());
        assertEquals(id, machine.account());
        assertEquals(150, machine.price(1));
        assertTrue(machine.buying(1));
        assertEquals(7, machine.inStock(1));

        // The days are kept: Bob had today's reward, Alice's interest mark is a day old.
        server.overworld().setDayTime(24000);
        // Bob joined on day 1 before the stop, so his reward is not paid again and his balance
        // stays at 10100.
        join("bob");
        join("alice");
        assertEquals(10100, MoneyAPI.balance(server, AccountId.ofPlayer(bob)));
        // Alice is settled before her reward: 1% of 10100 is 101 interest, then the 100 reward
        // gives 10301; rewarding first would have made the interest 102.
        assertEquals(10301, MoneyAPI.balance(server, id));
    }
}
