package com.obnerel.money.account;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.IncomeListener;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.cash.CashItem;
import com.obnerel.money.cash.CashValues;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.cash.DirtyCash;
import com.obnerel.money.cash.PurseMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The cash desk of the online banking site: pays notes and coins out into the inventory and takes
 * loose ones in, without giving change.
 */
public final class CashDesk {

    public enum Outcome { OK, PARTIAL, NO_ROOM, INSUFFICIENT_FUNDS, BAD_AMOUNT, NO_CASH, REFUSED }

    /** What happened and how much moved. */
    public record Result(Outcome outcome, long cents) {
    }

    private CashDesk() {
    }

    /** Pays out only what fits in the inventory; the rest stays on the account. */
    public static Result withdraw(Player player, String amountText) {
        long cents = CashValues.parse(amountText);
        if (cents <= 0) return new Result(Outcome.BAD_AMOUNT, 0);
        if (!MoneyAPI.has(player, cents)) return new Result(Outcome.INSUFFICIENT_FUNDS, 0);
        List<ItemStack> fitting = new ArrayList<>();
        long paid = new PurseMenu.Room(player.getInventory()).fit(DirtyCash.stacks(cents, false), fitting);
        if (paid <= 0) return new Result(Outcome.NO_ROOM, 0);
        // The debit comes first, so a refused booking hands nothing out.
        if (!Ledger.take(player.getServer(), MoneyAPI.accountOf(player), paid, Statement.CASH_OUT).success()) {
            return new Result(Outcome.REFUSED, 0);
        }
        fitting.forEach(stack -> giveBack(player, stack));
        return new Result(paid < cents ? Outcome.PARTIAL : Outcome.OK, paid);
    }

    /**
     * Takes loose notes and coins, never purses: with {@code all} every piece, else the largest
     * pieces that still fit the amount.
     */
    public static Result deposit(Player player, String amountText, boolean all, BlockPos where) {
        long limit = all ? Long.MAX_VALUE : CashValues.parse(amountText);
        if (limit <= 0) return new Result(Outcome.BAD_AMOUNT, 0);
        Inventory inventory = player.getInventory();
        List<ItemStack> taken = new ArrayList<>();
        long total = 0;
        long dirty = 0;
        for (Denomination denomination : Denomination.descending()) {
            for (int i = 0; i < inventory.getContainerSize() && total < limit; i++) {
                ItemStack slot = inventory.getItem(i);
                if (!CashValues.isCash(slot) || ((CashItem) slot.getItem()).denomination() != denomination) continue;
                // Whole pieces only: $150 asked of a player with $100 notes takes one of them.
                int take = (int) Math.min(slot.getCount(), (limit - total) / denomination.cents);
                if (take <= 0) continue;
                ItemStack piece = slot.split(take);
                total += CashValues.valueOf(piece);
                dirty += DirtyCash.valueOf(piece);
                taken.add(piece);
            }
        }
        if (total <= 0) return new Result(Outcome.NO_CASH, 0);
        AccountId account = MoneyAPI.accountOf(player);
        if (!Ledger.put(player.getServer(), account, total, Statement.CASH_IN).success()) {
            taken.forEach(stack -> giveBack(player, stack));
            return new Result(Outcome.REFUSED, 0);
        }
        // Dirty cash is reported like at the ATM.
        if (player instanceof ServerPlayer sp) {
            DirtyCash.deposited(sp, where == null ? player.blockPosition() : where, dirty);
        }
        Income.earned(player.getServer(), account, dirty, IncomeListener.DIRTY_CASH);
        return new Result(!all && total < limit ? Outcome.PARTIAL : Outcome.OK, total);
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
