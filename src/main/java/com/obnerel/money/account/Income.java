package com.obnerel.money.account;

import com.obnerel.money.Money;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.IncomeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public final class Income {

    /**
     * Copy-on-write lets listeners be added while earned is iterating; each loop walks the list as
     * it was when it began.
     */
    private static final List<IncomeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private Income() {
    }

    /** Add a callback; null is ignored. */
    public static void addListener(IncomeListener listener) {
        if (listener != null) LISTENERS.add(listener);
    }

    /**
     * Announce a deposit to every listener. A blank source is reported as "deposit";
     * a failing listener is logged and does not stop the others.
     */
    public static void earned(MinecraftServer server, AccountId account, long cents, String source) {
        // No server, or a zero or negative amount, announces nothing.
        if (server == null || cents <= 0) return;
        String named = source == null || source.isBlank() ? "deposit" : source;
        for (IncomeListener listener : LISTENERS) {
            try {
                listener.onIncome(server, account, cents, named);
            } catch (RuntimeException e) {
                Money.LOGGER.error("Income listener {} failed", listener.getClass().getName(), e);
            }
        }
    }
}
