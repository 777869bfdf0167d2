/*
 * Drives the economy through a running server and checks account balances, in cents, after joins,
 * leaves, day changes and restarts. Each test sets config values, joins players, moves time with
 * days or setDayTime, then reads balances through MoneyAPI. leave, restart and restartWithCalendar
 * end a session or rebuild the server on the same world, so the tests can check what carries
 * across.
 */
package com.obnerel.money.account;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

class EconomyTest extends HostTest {
    private void leave(ServerPlayer player) {
        server.getPlayerList().logout(player);
    }

    /**
     * Stops the server and builds a new one on the same world, so only what the world saves
     * reaches the next start.
     */
    private void restart() {
        server.stopServer();
        server = new MinecraftServer(world);
        server.start();
    }

    /** Starts the world again as a game with or without Tycoon Calendar installed. */
    private void restartWithCalendar(boolean installed) {
        // The money mod's own container is handed to the new ModList, so the mod stays loaded
        // either way; only the extra calendar id is added or left out before the restart.
        ModContainer money = ModList.get().getModContainerById("money").orElseThrow();
        new ModList(installed ? Set.of("minecraft", "neoforge", "money", "tycooncalendar")
                : Set.of("minecraft", "neoforge", "money"), Map.of("money", money));
        restart();
    }

    @Test
    void startingBalanceOnlyOnTheFirstJoin() {
        // Start money is $100, which is 10000 cents; the second join by the same player adds
        // nothing.
        var alice = join("alice");
        leave(alice);
        join("alice");
        assertEquals(10000, MoneyAPI.balance(alice));
        config(Config.STARTING_BALANCE_DOLLARS, 0);
        var bob = join("bob");
        leave(bob);
        // Raising the starting balance after bob's first join must not pay him on the rejoin, so
        // his 0 stays.
        config(Config.STARTING_BALANCE_DOLLARS, 100);
        join("bob");
        assertEquals(0, MoneyAPI.balance(bob));
    }

    @Test
    void interestAndFeeWhenADayPasses() {
        config(Config.INTEREST_PERCENT, 10.0);
        config(Config.FEE_DOLLARS, 5.0);
        config(Config.FEE_INTERVAL_DAYS, 1);
        config(Config.STATE_ACCOUNT, true);
        var alice = join("alice");
        // One day: 10% interest on 10000 is 1000, minus the 500 fee, gives 10500.
        days(1);
        assertEquals(10500, MoneyAPI.balance(alice));
        // With interest capped at $3, the day gives 300 instead of 1050: 10500 + 300 - 500 =
        // 10300.
        config(Config.INTEREST_MAX_DOLLARS, 3.0);
        days(1);
        assertEquals(10300, MoneyAPI.balance(alice));
        config(Config.INTEREST_MIN_BALANCE_DOLLARS, 200.0);
        config(Config.FEE_DOLLARS, 1000.0);
        // 10300 is below the $200 interest minimum, so there is no interest; the $1000 fee takes
        // only the 10300 there is, leaving 0.
        days(1);
        assertEquals(0, MoneyAPI.balance(alice));
        // The state account holds each fee actually taken: 500, 500 and the last 10300.
        assertEquals(500 + 500 + 10300, MoneyAPI.balance(server, Economy.STATE));
    }

    @Test
    void catchUpAtJoinIsCapped() {
        config(Config.INTEREST_PERCENT, 10.0);
        config(Config.FEE_DOLLARS, 1.0);
        config(Config.FEE_INTERVAL_DAYS, 1);
        config(Config.CATCH_UP_INTERVALS, 2);
        var alice = join("alice");
        leave(alice);
        days(5);
        join("alice");
        // Five days away but only two intervals are booked: interest compounds to 12100, then two
        // fees of 100 come off.
        assertEquals(12100 - 200, MoneyAPI.balance(alice));
        config(Config.CATCH_UP_INTERVALS, 0);
        leave(alice);
        days(3);
        join("alice");
        // With the cap at 0, three days away still book one interval: 10% of 11900 is 1190, less
        // one fee of 100.
        assertEquals(11900 + 1190 - 100, MoneyAPI.balance(alice));
    }

    @Test
    void dailyRewardOnceADay() {
        config(Config.DAILY_REWARD_DOLLARS, 5.0);
        var alice = join("alice");
        leave(alice);
        // The reward is paid once for the day despite two joins, so 10000 + 500.
        join("alice");
        assertEquals(10500, MoneyAPI.balance(alice));
        days(1);
        assertEquals(11000, MoneyAPI.balance(alice));
    }

    @Test
    void daysOutlastARestart() {
        config(Config.DAILY_REWARD_DOLLARS, 5.0);
        config(Config.INTEREST_PERCENT, 10.0);
        join("alice");
        restart();
        // The restart falls on the same day, so the reward is not paid again.
        assertEquals(10500, MoneyAPI.balance(join("alice")));
        restart();
        // 48000 ticks are two 24000-tick days: interest of 1050 on 10500 and 1155 on 11550, then
        // one reward of 500 for the new day.
        server.overworld().setDayTime(48000);
        assertEquals(10500 + 1050 + 1155 + 500, MoneyAPI.balance(join("alice")));
    }

    @Test
    void switchingTheCalendarBooksNothing() {
        config(Config.INTEREST_PERCENT, 1.0);
        config(Config.FEE_DOLLARS, 2.0);
        config(Config.FEE_INTERVAL_DAYS, 1);
        config(Config.STATE_ACCOUNT, true);
        config(Config.DAILY_REWARD_DOLLARS, 5.0);
        join("alice");
        restartWithCalendar(true);
        // Restarting with the calendar installed books no interest, fee or reward, so the balance
        // stays 10500.
        assertEquals(10500, MoneyAPI.balance(join("alice")));
        restartWithCalendar(false);
        var alice = join("alice");
        assertEquals(10500, MoneyAPI.balance(alice));
        // No fee reached the state account during either switch.
        assertEquals(0, MoneyAPI.balance(server, Economy.STATE));
        days(1);
        // The first real day books 1% of 10500 = 105, the 200 fee and the 500 reward.
        assertEquals(10500 + 105 - 200 + 500, MoneyAPI.balance(alice));
    }

    @Test
    void teamAccountTakesNoMembersName() {
        AccountId team = AccountId.ofTeam(UUID.randomUUID());
        // Every player resolves to the same team account; the finally block resets the resolver so
        // later tests get per-player accounts again.
        MoneyAPI.setOwnerResolver(player -> team);
        try {
            join("alice");
            join("bob");
            // With two members joined, the team account's display name stays empty instead of
            // taking either player's name.
            assertEquals("", AccountStore.get(server).peek(team).displayName());
        } finally {
            MoneyAPI.setOwnerResolver(null);
        }
    }
}
