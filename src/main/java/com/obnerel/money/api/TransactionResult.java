/*
 * Pairs a transaction's outcome reason with an amount; fail() records zero, so only results built
 * by ok() carry a moved amount.
 */
package com.obnerel.money.api;

/** The outcome of a transaction. */
public record TransactionResult(Reason reason, long amount) {
    public enum Reason { OK, INSUFFICIENT_FUNDS, NO_ROOM, INVALID_AMOUNT, NO_SERVER, REFUSED }

    public static TransactionResult ok(long amount) {
        return new TransactionResult(Reason.OK, amount);
    }

    public static TransactionResult fail(Reason reason) {
        return new TransactionResult(reason, 0);
    }

    /**
     * Only OK counts; every other Reason reports false.
     */
    public boolean success() {
        return reason == Reason.OK;
    }
}
