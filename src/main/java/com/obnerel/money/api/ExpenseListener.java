package com.obnerel.money.api;

import net.minecraft.server.MinecraftServer;

/**
 * Fired after a successful withdrawal — money charged to someone and actually
 * taken. Listeners see who was charged, for how much, and to which sink. A
 * failed charge fires nothing.
 *
 * Charges with no sink travel under {@link #UNNAMED}; cash spending travels
 * under {@link #CASH}.
 *
 * Register via {@link MoneyAPI#addExpenseListener}.
 */
@FunctionalInterface
public interface ExpenseListener {
    /** The sink tag for charges made without naming one. */
    String UNNAMED = "withdraw";

    /** The sink tag for cash spending. */
    String CASH = "money:cash";

    /**
     * @param server the server whose ledger moved the money.
     * @param account the account charged.
     * @param amount the amount taken, in cents.
     * @param sink the expense's sink, or {@link #UNNAMED} for charges without one.
     */
    void onExpense(MinecraftServer server, AccountId account, long amount, String sink);
}
