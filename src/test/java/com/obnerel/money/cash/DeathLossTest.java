/*
 * Checks what a player loses of carried cash on death under each death-loss mode and the
 * keepInventory rule. carrying sets a 50% loss, the mode and the rule, then gives the player 10000
 * clean and 2000 dirty. After kill, carried and dropped total the cash by dirtiness, in the
 * inventory and in item entities lying in the overworld.
 */
package com.obnerel.money.cash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.api.MoneyAPI;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

class DeathLossTest extends HostTest {
    /** A player carrying $100 clean and $20 dirty, dying with half of it at stake. */
    private ServerPlayer carrying(Config.DeathLoss mode, boolean keepInventory) {
        config(Config.DEATH_LOSS_PERCENT, 50.0);
        config(Config.DEATH_LOSS_MODE, mode);
        // The rule is set on the server's game rules before the player joins.
        server.overworld().getGameRules().getRule(GameRules.RULE_KEEPINVENTORY).set(keepInventory, server);
        ServerPlayer player = join("alice");
        MoneyAPI.cash(10000).forEach(player.getInventory()::add);
        MoneyAPI.dirtyCash(2000).forEach(player.getInventory()::add);
        return player;
    }

    private List<ItemEntity> items() {
        return server.overworld().entities().stream()
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    private String dropped() {
        long clean = 0, dirty = 0;
        for (ItemEntity item : items()) {
            // Each dropped stack counts toward clean or dirty by its own mark.
            if (MoneyAPI.isDirty(item.getItem())) dirty += MoneyAPI.cashValue(item.getItem());
            else clean += MoneyAPI.cashValue(item.getItem());
        }
        return "clean " + clean + " dirty " + dirty;
    }

    private String carried(ServerPlayer player) {
        return "clean " + MoneyAPI.cleanCashCarried(player) + " dirty " + MoneyAPI.dirtyCashCarried(player);
    }

    @Test
    void dropWithKeepInventoryDropsTheShareAtThePlayer() {
        ServerPlayer alice = carrying(Config.DeathLoss.DROP, true);
        alice.kill();
        // Half of each kind is taken and dropped, and the rest stays carried.
        assertEquals("clean 5000 dirty 1000", carried(alice));
        assertEquals("clean 5000 dirty 1000", dropped());
        for (ItemEntity item : items()) {
            // Every dropped item lands at the player's position.
            assertEquals("0.5 64.5 0.5", item.getX() + " " + item.getY() + " " + item.getZ());
        }
    }

    @Test
    void destroyTakesTheShareEvenWhenTheRestDrops() {
        ServerPlayer alice = carrying(Config.DeathLoss.DESTROY, false);
        alice.kill();
        // DESTROY removes half, and the other half falls as the normal inventory drop.
        assertEquals("clean 0 dirty 0", carried(alice));
        assertEquals("clean 5000 dirty 1000", dropped());
    }

    @Test
    void dropWithoutKeepInventoryLeavesTheVanillaDrop() {
        ServerPlayer alice = carrying(Config.DeathLoss.DROP, false);
        alice.kill();
        // Without keepInventory, DROP adds nothing: the whole inventory falls as usual and no
        // share is taken on top.
        assertEquals("clean 10000 dirty 2000", dropped());
    }

    @Test
    void cancelledDeathCostsNothing() {
        ServerPlayer alice = carrying(Config.DeathLoss.DESTROY, true);
        // Cancels only this player's death, at the highest priority; the checks below show a
        // cancelled death costs no cash and drops none.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LivingDeathEvent.class, event -> {
            if (event.getEntity() == alice) event.setCanceled(true);
        });
        alice.kill();
        assertEquals("clean 10000 dirty 2000", carried(alice));
        assertEquals("clean 0 dirty 0", dropped());
    }
}
