package com.obnerel.money.account;

import com.obnerel.money.Money;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.ExpenseListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public final class Expense {

    /**
     * Copy-on-write lets listeners be added while spent is iterating; each loop walks the list as
     * it was when it began.
     */
    private static final List<ExpenseListener> LISTENERS = new CopyOnWriteArrayList<>();

    private Expense() {
    }

    /** Add a callback; null is ignored. */
    public static void addListener(ExpenseListener listener) {
        if (listener != null) LISTENERS.add(listener);
    }

    /**
     * Announce a deduction to every listener. A blank sink is reported as "withdraw";
     * a failing listener is logged and does not stop the others.
     */
    public static void spent(MinecraftServer server, AccountId account, long cents, String sink) {
        // No server, or a zero or negative amount, announces nothing.
        if (server == null || cents <= 0) return;
        String named = sink == null || sink.isBlank() ? "withdraw" : sink;
        for (ExpenseListener listener : LISTENERS) {
            try {
                listener.onExpense(server, account, cents, named);
            } catch (RuntimeException e) {
                Money.LOGGER.error("Expense listener {} failed", listener.getClass().getName(), e);
            }
        }
    }
}
