package com.obnerel.money.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fired whenever dirty cash is deposited. Listeners learn who deposited, where,
 * and how much.
 *
 * Register via {@link MoneyAPI#addDirtyDepositListener}.
 */
@FunctionalInterface
public interface DirtyDepositListener {
    /**
     * @param player the player the deposited cash belongs to.
     * @param pos the position of the deposit.
     * @param deposited the dirty cash deposited, in cents.
     */
    void onDirtyDeposit(ServerPlayer player, BlockPos pos, long deposited);
}
