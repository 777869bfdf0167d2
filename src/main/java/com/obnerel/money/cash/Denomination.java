package com.obnerel.money.cash;

/**
 * Every piece of money the mod ships, smallest first.
 */
public enum Denomination {
    /**
     * Declared smallest first; descending and largestFitting depend on this, so new entries must
     * be placed by value.
     */
    COIN_1("coin_1", 1),
    COIN_5("coin_5", 5),
    COIN_10("coin_10", 10),
    COIN_25("coin_25", 25),
    NOTE_1("banknote_1", 100),
    NOTE_5("banknote_5", 500),
    NOTE_10("banknote_10", 1_000),
    NOTE_20("banknote_20", 2_000),
    NOTE_50("banknote_50", 5_000),
    NOTE_100("banknote_100", 10_000),
    /**
     * One strap is worth $10,000.
     */
    STRAP_100("strap_100", 1_000_000);

    /** Path and lang-key suffix both: {@code item.money.banknote_1}. */
    public final String id;
    /** Worth of one item of this kind, in cents. */
    public final int cents;

    Denomination(String id, int cents) {
        this.id = id;
        this.cents = cents;
    }

    /** Every denomination, largest first, the order change is given in. */
    public static Denomination[] descending() {
        Denomination[] all = values();
        Denomination[] desc = new Denomination[all.length];
        for (int i = 0; i < all.length; i++) {
            desc[i] = all[all.length - 1 - i];
        }
        return desc;
    }

    /** The largest denomination worth at most {@code cents}, or null if none fits. */
    public static Denomination largestFitting(long cents) {
        // Scans smallest to largest, so the last fit is the largest. Null for anything under one
        // cent, including zero and negatives.
        Denomination best = null;
        for (Denomination d : values()) {
            if (d.cents <= cents) {
                best = d;
            }
        }
        return best;
    }
}
