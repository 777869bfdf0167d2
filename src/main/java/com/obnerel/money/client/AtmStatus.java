package com.obnerel.money.client;

/**
 * The client's memory of the last action at an ATM.
 *
 * <p>The result of a deposit or withdrawal is shown on the display of {@link
 * com.obnerel.money.client.screen.AtmScreen AtmScreen} for {@link #LIFETIME_TICKS}
 * ticks after it arrives.
 */
public final class AtmStatus {

	/** How long the result stays on the screen, in ticks. */
	public static final int LIFETIME_TICKS = 2 * 50;

	private static boolean deposit;
	private static long moved;
	/**
	 * Long.MIN_VALUE marks "nothing to show": it is the value before the first set and after
	 * clear.
	 */
	private static long setAtGameTime = Long.MIN_VALUE;

	private AtmStatus() {
	}

	public static void set(boolean wasDeposit, long movedCents, long nowGameTime) {
		deposit = wasDeposit;
		moved = movedCents;
		setAtGameTime = nowGameTime;
	}

	/** Whether a result has been set and is still young enough to show. */
	public static boolean visible(long nowGameTime) {
		// The sentinel check must come first: now minus Long.MIN_VALUE overflows to a negative
		// number and would count as young. Set at tick 1000, the result shows through tick 1099.
		return setAtGameTime != Long.MIN_VALUE && nowGameTime - setAtGameTime < LIFETIME_TICKS;
	}

	public static boolean wasDeposit() {
		return deposit;
	}

	public static long moved() {
		return moved;
	}

	public static void clear() {
		setAtGameTime = Long.MIN_VALUE;
	}
}
