package com.obnerel.money.cash;

import com.obnerel.money.Config;
import com.obnerel.money.account.Economy;
import com.obnerel.money.api.MoneyAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Dying costs you a configured share of the cash you were carrying: dirty and
 * clean cash are each cut by the same share. Depending on the configured mode the
 * lost cash is either destroyed or dropped at the player's position.
 */
@EventBusSubscriber(modid = "money")
public final class DeathLoss {
    private DeathLoss() {}

    /**
     * Lowest priority lets other handlers cancel the death first; a cancelled death costs nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()) return;
        long ppm = Config.ppm(Config.DEATH_LOSS_PERCENT);
        boolean drop = Config.DEATH_LOSS_MODE.get() == Config.DeathLoss.DROP;
        boolean keepInventory = player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
        // in DROP mode without keepInventory the cash falls with the rest of the inventory
        if (ppm <= 0 || (!keepInventory && drop)) return;
        lose(player, ppm, drop);
    }

    /**
     * Apply a carried-cash haircut. Returns what was lost.
     */
    public static long lose(Player player, long ppm, boolean drop) {
        long dirtyLoss = Economy.share(MoneyAPI.dirtyCashCarried(player), ppm);
        long cleanLoss = Economy.share(MoneyAPI.cleanCashCarried(player), ppm);
        // Shares are computed before either take, so the dirty take cannot shrink the clean share.
        long takenDirty = dirtyLoss > 0 ? MoneyAPI.takeDirtyCash(player, dirtyLoss) : 0;
        long takenClean = cleanLoss > 0 ? takeClean(player, cleanLoss) : 0;
        if (drop) {
            // clean stacks first, then dirty ones
            List<ItemStack> scatter = new ArrayList<>(DirtyCash.stacks(takenClean, false));
            scatter.addAll(DirtyCash.stacks(takenDirty, true));
            scatter.forEach(stack -> {
                ItemEntity item = new ItemEntity(player.level(), player.getX(), player.getY() + 0.5, player.getZ(), stack);
                item.setDefaultPickUpDelay();
                player.level().addFreshEntity(item);
            });
        }
        return takenDirty + takenClean;
    }

    /** Takes up to `cents` of clean cash from purses and bills, giving change back. Returns the amount taken. */
    static long takeClean(Player player, long cents) {
        // Capped to the clean cash actually carried, so the return value is what was really
        // removed.
        long total = Math.min(Math.max(0, cents), MoneyAPI.cleanCashCarried(player));
        long left = total;
        // pass 1: clean cents in purses, in inventory order
        List<ItemStack> all = new ArrayList<>(player.getInventory().items);
        all.add(player.getOffhandItem());
        for (ItemStack s : all) {
            if (left <= 0) break;
            if (s.getItem() instanceof PurseItem) left -= PurseItem.withdrawClean(s, left);
        }
        // pass 2: whole clean bills, as few as needed to cover the rest
        long over = 0;
        for (ItemStack s : all) {
            if (over >= left) break;
            if (!CashValues.isCash(s) || DirtyCash.isDirty(s)) continue;
            long unit = CashValues.valueOf(s.copyWithCount(1));
            // Rounds up to whole bills: $35 still owed in $20s takes 2 bills ($40), and the $5
            // excess comes back as change.
            int whole = (int) Math.min(s.getCount(), (left - over + unit - 1) / unit);
            over += whole * unit;
            s.shrink(whole);
        }
        // change
        for (ItemStack stack : MoneyAPI.cash(Math.max(0, over - left))) {
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
        return total;
    }
}
