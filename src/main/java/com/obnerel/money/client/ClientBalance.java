package com.obnerel.money.client;

/**
 * The player's balance, as this client heard it last.
 */
public final class ClientBalance {

	/**
	 * In cents. This is zero both before the first update and after clear.
	 */
	private static long cents;

	private ClientBalance() {
	}

	public static long get() {
		return cents;
	}

	public static void set(long value) {
		cents = value;
	}

	/** Back to nothing. */
	public static void clear() {
		cents = 0L;
	}
}
