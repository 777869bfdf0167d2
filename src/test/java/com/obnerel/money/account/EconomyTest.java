package com.obnerel.money.account;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.api.MoneyAPI;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class EconomyTest extends HostTest {
    private void leave(ServerPlayer player) {
        server.getPlayerList().logout(player);
    }

    private void restart() {
        server.stopServer();
        server = new MinecraftServer(world);
        server.start();
    }

    @Test
    void startingBalanceOnlyOnTheFirstJoin() {
        var alice = join("alice");
        leave(alice);
        join("alice");
        assertEquals(10000, MoneyAPI.balance(alice));
        config(Config.STARTING_BALANCE_DOLLARS, 0);
        var bob = join("bob");
        leave(bob);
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
        days(1);
        assertEquals(10500, MoneyAPI.balance(alice));
        config(Config.INTEREST_MAX_DOLLARS, 3.0);
        days(1);
        assertEquals(10300, MoneyAPI.balance(alice));
        config(Config.INTEREST_MIN_BALANCE_DOLLARS, 200.0);
        config(Config.FEE_DOLLARS, 1000.0);
        days(1);
        assertEquals(0, MoneyAPI.balance(alice));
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
        assertEquals(12100 - 200, MoneyAPI.balance(alice));
        config(Config.CATCH_UP_INTERVALS, 0);
        leave(alice);
        days(3);
        join("alice");
        assertEquals(11900 + 1190 - 100, MoneyAPI.balance(alice));
    }

    @Test
    void dailyRewardOnceADay() {
        config(Config.DAILY_REWARD_DOLLARS, 5.0);
        var alice = join("alice");
        leave(alice);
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
        assertEquals(10500, MoneyAPI.balance(join("alice")));
        restart();
        server.overworld().setDayTime(48000);
        assertEquals(10500 + 1050 + 1155 + 500, MoneyAPI.balance(join("alice")));
    }
}
