package com.obnerel.money.api;

import net.minecraft.server.MinecraftServer;

/**
 * Fired after a successful deposit — money actually credited to an account.
 * Listeners see who was paid, for how much, and from which source. A failed
 * deposit fires nothing.
 *
 * Deposits with no named source travel under {@link #UNNAMED}.
 *
 * Register via {@link MoneyAPI#addIncomeListener}.
 */
@FunctionalInterface
public interface IncomeListener {
    /** The source tag for deposits made without naming one. */
    String UNNAMED = "deposit";

    /** The source tag for dirty cash entering the ledger. */
    String DIRTY_CASH = "money:dirty_cash";

    /**
     * @param server the server whose ledger moved the money.
     * @param account the account credited.
     * @param amount the amount credited, in cents.
     * @param source the income's source, or {@link #UNNAMED} for deposits without one.
     */
    void onIncome(MinecraftServer server, AccountId account, long amount, String source);
}
