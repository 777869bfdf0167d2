package com.obnerel.money.api;

import com.obnerel.money.Money;
import com.obnerel.money.account.Account;
import com.obnerel.money.account.AccountStore;
import com.obnerel.money.account.Expense;
import com.obnerel.money.account.Income;
import com.obnerel.money.account.Ledger;
import com.obnerel.money.cash.CashValues;
import com.obnerel.money.cash.DirtyCash;
import com.obnerel.money.cash.PurseItem;
import com.obnerel.money.client.ClientBalance;
import com.obnerel.money.network.BalanceSyncPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Everything another mod is allowed to ask of money.
 *
 * <p>{@link #accountOf(Player)} maps a player to the account their money is
 * attributed to. It asks a resolver, which defaults to the player's own
 * identity and can be replaced with {@link #setOwnerResolver}.
 *
 * <p>Writes return a {@link TransactionResult} rather than throwing.
 */
public final class MoneyAPI {
    /**
     * volatile so a resolver set on one thread is seen by the others.
     */
    private static volatile OwnerResolver ownerResolver = AccountId::ofPlayer;

    private MoneyAPI() {}

    /**
     * The account a player's money should be attributed to right now.
     *
     * <p>Use this wherever a player's money is held, not {@link AccountId#ofPlayer}:
     * only this call goes through the current resolver.
     */
    public static AccountId accountOf(Player player) {
        // sync calls equals on the result, so a resolver must not return null.
        return ownerResolver.accountOf(player);
    }

    /**
     * Replace who {@link #accountOf(Player)} treats as a player's money account.
     * Passing {@code null} restores the default.
     */
    public static void setOwnerResolver(OwnerResolver resolver) {
        ownerResolver = resolver == null ? AccountId::ofPlayer : resolver;
        Money.LOGGER.info("Money owner resolver replaced by {}",
                resolver == null ? "the default" : resolver.getClass().getName());
    }

    /** Any account by id. Zero without a server. */
    public static long balance(MinecraftServer server, AccountId account) {
        return server == null ? 0 : AccountStore.get(server).balance(account);
    }

    /** What the given player can spend right now. Zero without a server. */
    public static long balance(Player player) {
        MinecraftServer server = player.getServer();
        // Where getServer() gives null, as on the client, this reads zero; clientBalance covers
        // that side.
        return server == null ? 0 : balance(server, accountOf(player));
    }

    public static boolean has(Player player, long cents) {
        // Zero or a negative amount is always affordable.
        return balance(player) >= cents;
    }

    /** The player's own balance as the last server sync reported it. Use
     * {@link #has(Player, long)} on the server for a current answer. */
    public static long clientBalance() {
        return ClientBalance.get();
    }

    /** Credit an account as a plain deposit. */
    public static TransactionResult deposit(MinecraftServer server, AccountId account, long cents) {
        return deposit(server, account, cents, "deposit");
    }

    /** Credit an account. {@code source} says why the money arrived; it is
     * written to the statement and passed to the income listeners. */
    public static TransactionResult deposit(MinecraftServer server, AccountId account,
                                            long cents, String source) {
        // Credit first, then tell the income listeners what was booked.
        TransactionResult result = Ledger.put(server, account, cents, source);
        if (result.success()) {
            // Listeners get the amount actually credited, which is less than cents when the
            // balance nears Long.MAX_VALUE.
            Income.earned(server, account, result.amount(), source);
        }
        return result;
    }

    /** Returning what was taken. Not reported as income. */
    public static TransactionResult refund(MinecraftServer server, AccountId account, long cents) {
        // Goes through the bare Ledger.put, so the line's kind is Statement.REFUND and no income
        // listener hears of it.
        return book(server, account, cents);
    }

    /** Hear about every successful deposit. */
    public static void addIncomeListener(IncomeListener listener) {
        Income.addListener(listener);
    }

    /** Hear about every successful withdrawal and cash payment. */
    public static void addExpenseListener(ExpenseListener listener) {
        Expense.addListener(listener);
    }

    private static TransactionResult book(MinecraftServer server, AccountId account, long cents) {
        return Ledger.put(server, account, cents);
    }

    /** Debit an account as a plain withdrawal. */
    public static TransactionResult withdraw(MinecraftServer server, AccountId account, long cents) {
        return withdraw(server, account, cents, "withdraw");
    }

    /** Debit an account. {@code sink} says why the money left; it is written
     * to the statement and passed to the expense listeners. */
    public static TransactionResult withdraw(MinecraftServer server, AccountId account,
                                             long cents, String sink) {
        TransactionResult result = Ledger.take(server, account, cents, sink);
        if (result.success()) {
            // A debit is never partial, so cents is exactly what left the account.
            Expense.spent(server, account, cents, sink);
        }
        return result;
    }

    /**
     * Move money between two accounts as one operation. Fails without either
     * side changing if the sender is short.
     */
    public static TransactionResult transfer(MinecraftServer server, AccountId from, AccountId to,
                                             long cents) {
        // Goes straight to the ledger, so neither income nor expense listeners hear of transfers.
        return Ledger.transfer(server, from, to, cents, "");
    }

    // Player conveniences. Resolve the account through accountOf.

    public static TransactionResult pay(Player player, long cents) {
        return deposit(player.getServer(), accountOf(player), cents);
    }

    /** With the deposit's source attached. */
    public static TransactionResult pay(Player player, long cents, String source) {
        return deposit(player.getServer(), accountOf(player), cents, source);
    }

    public static TransactionResult charge(Player player, long cents) {
        return withdraw(player.getServer(), accountOf(player), cents);
    }

    /** With the withdrawal's sink attached. */
    public static TransactionResult charge(Player player, long cents, String sink) {
        return withdraw(player.getServer(), accountOf(player), cents, sink);
    }

    // Cash.

    public static long dollars(long dollars) {
        // dollars(5) is 500 cents.
        return dollars * 100;
    }

    public static String format(long cents) {
        return CashValues.format(cents);
    }

    /** Physical stacks for a sum, ready to hand over. */
    public static List<ItemStack> cash(long cents) {
        return DirtyCash.stacks(cents, false);
    }

    public static long cashValue(ItemStack stack) {
        return CashValues.valueOf(stack);
    }

    /** What a player is carrying, in notes and in purses, across the
     * inventory and the off-hand. */
    public static long cashCarried(Player player) {
        long total = 0;
        // Only the main inventory list and the off-hand count; a purse adds both its own value and
        // what it holds.
        for (ItemStack stack : player.getInventory().items) {
            total += CashValues.valueOf(stack);
            if (stack.getItem() instanceof PurseItem) total += PurseItem.balance(stack);
        }
        total += CashValues.valueOf(player.getOffhandItem());
        if (player.getOffhandItem().getItem() instanceof PurseItem) {
            total += PurseItem.balance(player.getOffhandItem());
        }
        return total;
    }

    /** Reports cash paid as an expense of the player's account. */
    private static void spentCash(Player player, long cents) {
        MinecraftServer server = player.getServer();
        if (server != null) {
            Expense.spent(server, accountOf(player), cents, "money:cash");
        }
    }

    /** Pays from carried notes and purses, dirty money first, and hands back
     * change. Returns false without touching anything when the player carries
     * too little. */
    public static boolean payCash(Player player, long cents) {
        // Checked first so nothing is touched when the total falls short.
        if (cents <= 0 || cashCarried(player) < cents) return false;

        // Reported before any item moves, and always for the full amount.
        spentCash(player, cents);

        long remaining = cents;
        List<ItemStack> purses = new ArrayList<>();
        List<ItemStack> all = carried(player);
        for (ItemStack stack : all) {
            if (stack.getItem() instanceof PurseItem) {
                purses.add(stack);
                // Dirty balances held in purses are spent first.
                remaining -= PurseItem.withdrawDirty(stack, remaining);
            }
        }
        // Purses covered the whole sum, so there is no change.
        if (remaining <= 0) return true;

        // Whole stacks are handed over, so the total can overshoot: with 300 left and a dirty
        // stack worth 500, 500 is handed and 200 comes back as dirty change.
        long handedDirty = handOver(all, true, remaining);
        long dirtyChange = Math.max(0, handedDirty - remaining);
        remaining = Math.max(0, remaining - handedDirty);
        // What dirty cash left unpaid is drawn next from the purses, then from clean notes.
        for (ItemStack purse : purses) remaining -= PurseItem.withdraw(purse, remaining);

        long handedClean = handOver(all, false, remaining);
        long cleanChange = Math.max(0, handedClean - remaining);
        // Change goes back into purses first, dirty and clean kept apart; what they do not take is
        // handed out as stacks.
        for (ItemStack purse : purses) {
            dirtyChange -= PurseItem.deposit(purse, dirtyChange, true);
            cleanChange -= PurseItem.deposit(purse, cleanChange, false);
        }

        give(player, DirtyCash.stacks(dirtyChange, true));
        give(player, cash(cleanChange));
        return true;
    }

    /** The same as {@link #payCash(Player, long)}, but with {@code cleanOnly}
     * only clean money is used. */
    public static boolean payCash(Player player, long cents, boolean cleanOnly) {
        if (!cleanOnly) return payCash(player, cents);
        // Only clean cash counts toward the check here.
        if (cents <= 0 || cleanCashCarried(player) < cents) return false;

        spentCash(player, cents);

        long remaining = cents;
        List<ItemStack> purses = new ArrayList<>();
        List<ItemStack> all = carried(player);
        for (ItemStack stack : all) {
            if (stack.getItem() instanceof PurseItem) {
                purses.add(stack);
                remaining -= PurseItem.withdrawClean(stack, remaining);
            }
        }
        if (remaining <= 0) return true;

        long handed = handOver(all, false, remaining);
        long change = Math.max(0, handed - remaining);
        for (ItemStack purse : purses) change -= PurseItem.deposit(purse, change, false);
        give(player, cash(change));
        return true;
    }

    public static long cleanCashCarried(Player player) {
        // Clamped so the clean amount never reads negative.
        return Math.max(0, cashCarried(player) - dirtyCashCarried(player));
    }

    // Dirty cash.

    public static List<ItemStack> dirtyCash(long cents) {
        return DirtyCash.stacks(cents, true);
    }

    public static boolean isDirty(ItemStack stack) {
        return DirtyCash.isDirty(stack);
    }

    public static long dirtyCashCarried(Player player) {
        long total = 0;
        for (ItemStack stack : carried(player)) {
            total += DirtyCash.valueOf(stack);
            if (stack.getItem() instanceof PurseItem) total += PurseItem.dirtyBalance(stack);
        }
        return total;
    }

    /** Removes up to {@code cents} of dirty cash from the player, purses
     * first, handing back dirty change. Returns the amount removed. */
    public static long takeDirtyCash(Player player, long cents) {
        // Clamped to between zero and the dirty cash carried; this is also the value returned.
        long target = Math.min(Math.max(0, cents), dirtyCashCarried(player));
        long remaining = target;
        List<ItemStack> all = carried(player);
        for (ItemStack stack : all) {
            if (remaining <= 0) break;
            if (stack.getItem() instanceof PurseItem) remaining -= PurseItem.withdrawDirty(stack, remaining);
        }
        long handed = 0;
        for (ItemStack stack : all) {
            // Stops once the notes cover what the purses left unpaid.
            if (handed >= remaining) break;
            if (!DirtyCash.isDirty(stack)) continue;
            long piece = CashValues.valueOf(stack.copyWithCount(1));
            // Ceiling division counts the pieces needed: 250 left with 100-cent pieces takes 3,
            // hands 300 and returns 50 as dirty change.
            long needed = (remaining - handed + piece - 1) / piece;
            int take = (int) Math.min(stack.getCount(), needed);
            handed += take * piece;
            stack.shrink(take);
        }
        give(player, DirtyCash.stacks(Math.max(0, handed - remaining), true));
        return target;
    }

    /** Take everything dirty a player is carrying. */
    public static long seizeDirtyCash(Player player) {
        // The request is clamped to what is carried.
        return takeDirtyCash(player, Long.MAX_VALUE);
    }

    /** Hear about dirty cash deposits. */
    public static void addDirtyDepositListener(DirtyDepositListener listener) {
        DirtyCash.addListener(listener);
    }

    private static long handOver(List<ItemStack> stacks, boolean dirty, long cents) {
        long handed = 0;
        // Stacks are taken in list order, whole, until the target is met or passed; the caller
        // turns any excess into change.
        for (ItemStack stack : stacks) {
            if (handed >= cents) break;
            long value = CashValues.valueOf(stack);
            if (value > 0 && DirtyCash.isDirty(stack) == dirty) {
                handed += value;
                // The list holds the inventory's own stacks, so this empties the slot itself.
                stack.setCount(0);
            }
        }
        return handed;
    }

    private static List<ItemStack> carried(Player player) {
        // Only references are copied, so changes to these stacks reach the inventory.
        List<ItemStack> all = new ArrayList<>(player.getInventory().items);
        all.add(player.getOffhandItem());
        return all;
    }

    private static void give(Player player, List<ItemStack> stacks) {
        // What does not fit in the inventory is dropped.
        for (ItemStack stack : stacks) {
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
    }

    // Inspection.

    /** Every account the store knows; empty without a server. */
    public static Collection<Account> allAccounts(MinecraftServer server) {
        return server == null ? List.of() : AccountStore.get(server).all();
    }

    /**
     * Send an account's current balance to every online player whose account
     * it is.
     */
    public static void sync(MinecraftServer server, AccountId account) {
        if (server == null) return;
        long balance = AccountStore.get(server).balance(account);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Several players can resolve to one account, and each of them gets the balance.
            if (accountOf(player).equals(account)) {
                PacketDistributor.sendToPlayer(player, new BalanceSyncPayload(balance));
            }
        }
    }

    public static void syncTo(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        PacketDistributor.sendToPlayer(player, new BalanceSyncPayload(balance(server, accountOf(player))));
    }
}
