/*
 * Ledger moves cents into and out of accounts kept by AccountStore. Each successful write goes in
 * a fixed order: set the stored balance, book a Statement line carrying the new balance, then push
 * that balance to online holders through MoneyAPI.sync. put credits no more than the room left
 * below Long.MAX_VALUE, while take debits only a balance that covers the whole amount. transfer
 * chains take and put and credits the sender back if the credit is refused.
 */
package com.obnerel.money.account;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.api.TransactionResult;

import net.minecraft.server.MinecraftServer;

/** Balance writes. Every mutation books a statement line and syncs the
 * balance to the online players holding the account. */
public final class Ledger {
    private Ledger() {}

    public static TransactionResult put(MinecraftServer server, AccountId account, long cents) {
        // The short form books the credit as a refund with no party and no note, which is the path
        // MoneyAPI.refund takes.
        return put(server, account, cents, Statement.REFUND, null, "");
    }

    public static TransactionResult put(MinecraftServer server, AccountId account, long cents, String kind) {
        return put(server, account, cents, kind, null, "");
    }

    public static TransactionResult put(MinecraftServer server, AccountId account, long cents,
                                        String kind, AccountId party, String note) {
        if (server == null) return TransactionResult.fail(TransactionResult.Reason.NO_SERVER);
        if (cents <= 0) return TransactionResult.fail(TransactionResult.Reason.INVALID_AMOUNT);
        AccountStore store = AccountStore.get(server);
        long before = store.balance(account);
        // A credit is clipped rather than refused: with a balance of Long.MAX_VALUE - 10 and cents
        // of 25, only 10 is credited and the result reports 10, so callers must read the result's
        // amount.
        long credited = Math.min(cents, room(before));
        // This fails only when the balance already sits at Long.MAX_VALUE.
        if (credited <= 0) return TransactionResult.fail(TransactionResult.Reason.NO_ROOM);
        store.setBalance(account, before + credited);
        // The line carries the balance after the write, so it can be read
        // against the wallet.
        Statement.record(server, account, credited, before + credited, kind, party, note);
        MoneyAPI.sync(server, account);
        return TransactionResult.ok(credited);
    }

    public static TransactionResult take(MinecraftServer server, AccountId account, long cents) {
        return take(server, account, cents, "withdraw", null, "");
    }

    public static TransactionResult take(MinecraftServer server, AccountId account, long cents,
                                         String kind) {
        return take(server, account, cents, kind, null, "");
    }

    public static TransactionResult take(MinecraftServer server, AccountId account, long cents,
                                         String kind, AccountId party, String note) {
        if (server == null) return TransactionResult.fail(TransactionResult.Reason.NO_SERVER);
        if (cents <= 0) return TransactionResult.fail(TransactionResult.Reason.INVALID_AMOUNT);
        AccountStore store = AccountStore.get(server);
        long before = store.balance(account);
        // There is no partial debit: a balance of 40 against a request of 50 fails and leaves the
        // store untouched.
        if (before < cents) return TransactionResult.fail(TransactionResult.Reason.INSUFFICIENT_FUNDS);
        store.setBalance(account, before - cents);
        Statement.record(server, account, -cents, before - cents, kind, party, note);
        MoneyAPI.sync(server, account);
        return TransactionResult.ok(cents);
    }

    /** Atomic enough for one server thread: peek the cap, then touch both sides. */
    public static TransactionResult transfer(MinecraftServer server, AccountId from, AccountId to,
                                             long cents, String note) {
        // A transfer to the same account is refused before any balance is read.
        if (from.equals(to)) return TransactionResult.fail(TransactionResult.Reason.INVALID_AMOUNT);
        // Since put clips, without this check a receiver near the cap could get less than the
        // sender paid. Null servers and non-positive amounts fall through to take's own failure.
        if (server != null && cents > 0 && room(server, to) < cents)
            return TransactionResult.fail(TransactionResult.Reason.NO_ROOM);
        TransactionResult charged = take(server, from, cents, Statement.TRANSFER, to, note);
        if (!charged.success()) return charged;
        // Each side names the other as party. A refused credit is refunded
        // to the sender.
        TransactionResult credited = put(server, to, cents, Statement.TRANSFER, from, note);
        if (!credited.success()) {
            // The sender's statement then shows the transfer debit followed by a refund credit
            // with no party.
            put(server, from, cents, Statement.REFUND);
            return credited;
        }
        return TransactionResult.ok(cents);
    }

    /** Room left before the balance reaches {@link Long#MAX_VALUE}; 0 without a server. */
    public static long room(MinecraftServer server, AccountId account) {
        return server == null ? 0 : room(AccountStore.get(server).balance(account));
    }

    private static long room(long before) {
        // A negative balance counts as zero, so the subtraction cannot overflow and room never
        // exceeds Long.MAX_VALUE.
        return Long.MAX_VALUE - Math.max(0, before);
    }
}
