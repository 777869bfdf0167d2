package com.obnerel.money.cash;

import com.obnerel.money.Money;
import com.obnerel.money.api.DirtyDepositListener;
import com.obnerel.money.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;

/**
 * Dirty money: cash with a history.
 *
 * <p>The item carries only a flag, so value stays a function of the
 * denomination and count. Listeners are told when dirty money is deposited.</p>
 */
public final class DirtyCash {

    /**
     * Copy-on-write lets a listener be added while deposited is iterating.
     */
    private static final List<DirtyDepositListener> LISTENERS = new CopyOnWriteArrayList<>();

    private DirtyCash() {
    }

    public static boolean isDirty(ItemStack stack) {
        // Only the presence of the component counts; its value is always Unit.
        return !stack.isEmpty() && stack.has(ModDataComponents.DIRTY.get());
    }

    /** Stains {@code stack} in place and returns it, for chaining at creation. */
    public static ItemStack mark(ItemStack stack) {
        // Empty stacks are returned unmarked.
        if (!stack.isEmpty()) {
            stack.set(ModDataComponents.DIRTY.get(), Unit.INSTANCE);
        }
        return stack;
    }

    /** The face value of a stack if it is dirty cash; 0 otherwise. */
    public static long valueOf(ItemStack stack) {
        return isDirty(stack) ? CashValues.valueOf(stack) : 0;
    }

    /** The stacks of {@code CashValues.breakdown}, marked dirty if {@code dirty} is set. */
    public static List<ItemStack> stacks(long cents, boolean dirty) {
        // One call gives all-clean or all-dirty stacks, so mixed totals need two calls. Each
        // denomination is split into stacks of at most its maximum size.
        List<ItemStack> out = new ArrayList<>();
        for (Map.Entry<Denomination, Integer> e : CashValues.breakdown(cents).entrySet()) {
            int left = e.getValue();
            int max = CashRegistry.stackOf(e.getKey(), 1).getMaxStackSize();
            while (left > 0) {
                int n = Math.min(left, max);
                ItemStack s = CashRegistry.stackOf(e.getKey(), n);
                out.add(dirty ? mark(s) : s);
                left -= n;
            }
        }
        return out;
    }

    public static void addListener(DirtyDepositListener listener) {
        // Null listeners are ignored rather than stored.
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    /**
     * Announces that {@code player} deposited {@code dirtyCents} of dirty money
     * at {@code atm}.
     */
    public static void deposited(ServerPlayer player, BlockPos atm, long dirtyCents) {
        // Zero or negative amounts notify no one.
        if (dirtyCents <= 0) {
            return;
        }
        for (DirtyDepositListener l : LISTENERS) {
            // Only RuntimeExceptions are caught; an Error still propagates.
            try {
                l.onDirtyDeposit(player, atm, dirtyCents);
            } catch (RuntimeException e) {
                // A failing listener must not stop the others or the deposit.
                Money.LOGGER.error(
                        "Dirty deposit listener {} failed", l.getClass().getName(), e);
            }
        }
    }
}
