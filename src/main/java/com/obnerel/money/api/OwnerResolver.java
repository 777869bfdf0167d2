package com.obnerel.money.api;

import net.minecraft.world.entity.player.Player;

/**
 * Decides, for a player, which account they deal through. By default a player
 * deals through their own account; a resolver can map players to a shared
 * account instead.
 */
@FunctionalInterface
public interface OwnerResolver {
    /** The account {@code player} deals through. */
    AccountId accountOf(Player player);
}
