package com.obnerel.money.account;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.api.TransactionResult;
import com.obnerel.money.cash.CashValues;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Player-to-player transfers, by player name.
 *
 * <p>{@link #find} resolves a name among players who are online, and failing that among the owners the
 * statement remembers; a name carried by more than one remembered owner is refused as ambiguous.
 * {@link #transfer} moves the money through {@link Economy#playerTransfer} and translates the ledger's
 * reason into an {@link Outcome} the caller can surface.
 *
 * <p>Names are matched case-insensitively.
 *
 * @see Statement
 * @see Ledger#transfer
 */
public final class Banking {

    /** The longest name looked up; anything longer is refused before the lookup. */
    public static final int MAX_NAME = 32;

    /** Shortest time between two transfers of one sender, in milliseconds. */
    public static final long MIN_GAP_MILLIS = 2_000L;

    public enum Outcome { OK, NO_NAME, UNKNOWN, AMBIGUOUS, SELF, BAD_AMOUNT, INSUFFICIENT_FUNDS, NO_ROOM, REFUSED, TOO_FAST }

    /** What a transfer did; {@code target} is null when no account was found. */
    public record Result(Outcome outcome, AccountId target, String targetName, long cents, long tax) {
    }

    /** When each sender's last transfer went through; kept in memory only. */
    private static final Map<UUID, Long> LAST_TRANSFER = new HashMap<>();

    private Banking() {
    }

    /** A transfer from the online banking site or a terminal, by the receiver's name. */
    public static Result transferAs(MinecraftServer server, UUID senderUuid, AccountId fromAccount,
                                    String toName, String amountText, String note, long nowMillis) {
        String name = toName == null ? "" : toName.trim();
        if (name.isEmpty()) return failed(Outcome.NO_NAME);
        long cents = CashValues.parse(amountText);
        if (cents <= 0) return failed(Outcome.BAD_AMOUNT);
        Result found = find(server, name);
        if (found.outcome() != Outcome.OK) return found;
        if (found.target().equals(fromAccount)) {
            return new Result(Outcome.SELF, found.target(), found.targetName(), 0, 0);
        }
        Long last = LAST_TRANSFER.get(senderUuid);
        if (last != null && nowMillis - last < MIN_GAP_MILLIS) return failed(Outcome.TOO_FAST);
        Result done = transfer(server, fromAccount, found.target(), found.targetName(), cents, note);
        // Only transfers that went through start the gap.
        if (done.outcome() == Outcome.OK) LAST_TRANSFER.put(senderUuid, nowMillis);
        return done;
    }

    /** The account behind a name: an online player first, else one owner the statement remembers. */
    static Result find(MinecraftServer server, String name) {
        if (name.length() > MAX_NAME) return failed(Outcome.UNKNOWN);
        String wanted = name.toLowerCase(Locale.ROOT);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String online = player.getGameProfile().getName();
            if (online.toLowerCase(Locale.ROOT).equals(wanted)) {
                return new Result(Outcome.OK, MoneyAPI.accountOf(player), online, 0, 0);
            }
        }
        Statement.Owner match = null;
        for (Statement.Owner owner : Statement.get(server).owners().values()) {
            if (!owner.name().toLowerCase(Locale.ROOT).equals(wanted)) continue;
            // Two players under one name are only a problem when their accounts differ.
            if (match != null && !match.account().equals(owner.account())) return failed(Outcome.AMBIGUOUS);
            match = owner;
        }
        return match == null ? failed(Outcome.UNKNOWN)
                : new Result(Outcome.OK, match.account(), match.name(), 0, 0);
    }

    /** Moves the money with the transfer tax and turns the ledger's reason into an outcome. */
    static Result transfer(MinecraftServer server, AccountId from, AccountId to, String toName, long cents,
                           String note) {
        Economy.Taxed taxed = Economy.playerTransfer(server, from, to, cents, note);
        TransactionResult result = taxed.result();
        Outcome outcome = switch (result.reason()) {
            case OK -> Outcome.OK;
            case INSUFFICIENT_FUNDS -> Outcome.INSUFFICIENT_FUNDS;
            case NO_ROOM -> Outcome.NO_ROOM;
            case INVALID_AMOUNT -> Outcome.BAD_AMOUNT;
            case NO_SERVER, REFUSED -> Outcome.REFUSED;
        };
        return new Result(outcome, to, toName, result.success() ? cents : 0, taxed.tax());
    }

    /** The account's display name, else the name of a player the statement knows owns it, else "". */
    public static String nameOf(MinecraftServer server, AccountId account) {
        Account known = AccountStore.get(server).peek(account);
        if (known != null && !known.displayName().isEmpty()) return known.displayName();
        for (Statement.Owner owner : Statement.get(server).owners().values()) {
            if (owner.account().equals(account)) return owner.name();
        }
        return "";
    }

    /** Tells every online player holding the target account about the incoming transfer, like /money pay. */
    public static void tellReceiver(MinecraftServer server, AccountId target, String fromName, long cents,
                                    String note, long tax) {
        String clean = Statement.cleanNote(note);
        Component message = Component.literal(fromName + " paid you " + CashValues.format(cents)
                + (tax > 0 ? " (tax " + CashValues.format(tax) + " deducted)" : "")
                + (clean.isEmpty() ? "" : ": " + clean)).withStyle(ChatFormatting.GOLD);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (MoneyAPI.accountOf(player).equals(target)) player.sendSystemMessage(message);
        }
    }

    private static Result failed(Outcome outcome) {
        return new Result(outcome, null, "", 0, 0);
    }
}
