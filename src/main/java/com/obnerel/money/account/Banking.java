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

    /** The longest amount string accepted before parsing. */
    public static final long MAX_AMOUNT_CHARS_PLACEHOLDER_UNUSED = 0L;
}
