package com.obnerel.money.account;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnerel.money.HostTest;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class StatementTest extends HostTest {
    private final AccountId shop = AccountId.of("shop", UUID.randomUUID());

    private String lines(AccountId account) {
        return Statement.get(server).of(account).stream()
                .map(e -> e.kind() + " " + e.amount() + " " + e.balance() + " " + e.count()
                        + (e.party() == null ? "" : " " + e.party().namespace()) + (e.note().isEmpty() ? "" : " " + e.note()))
                .collect(Collectors.joining("\n"));
    }

    @Test
    void everyBookingWritesItsLine() {
        ServerPlayer alice = join("alice");
        ServerPlayer bob = join("bob");
        run(alice, "/money pay bob 5");
        MoneyAPI.withdraw(server, AccountId.ofPlayer(bob), 250, "rent");
        assertEquals("money:start 10000 10000 1\nmoney:transfer -500 9500 1 player", lines(AccountId.ofPlayer(alice)));
        assertEquals("money:start 10000 10000 1\nmoney:transfer 500 10500 1 player\nrent -250 10250 1",
                lines(AccountId.ofPlayer(bob)));
    }

    @Test
    void onlyLikeLinesMerge() {
        start();
        AccountId other = AccountId.of("shop", UUID.randomUUID());
        MoneyAPI.deposit(server, shop, 100, "job");
        MoneyAPI.deposit(server, shop, 200, "job");
        Ledger.take(server, shop, 50, "job");
        Ledger.put(server, shop, 10, "job", null, "tip");
        Ledger.put(server, shop, 10, "job", null, "tip");
        Ledger.put(server, shop, 10, "job");
        Ledger.transfer(server, shop, AccountId.of("shop", UUID.randomUUID()), 1, "");
        Ledger.transfer(server, shop, other, 1, "");
        Ledger.transfer(server, shop, other, 1, "");
        days(1);
        Ledger.transfer(server, shop, other, 1, "");
        assertEquals(String.join("\n", "job 300 300 2", "job -50 250 1", "job 10 260 1 tip", "job 10 270 1 tip",
                "job 10 280 1", "money:transfer -1 279 1 shop", "money:transfer -2 277 2 shop",
                "money:transfer -1 276 1 shop"), lines(shop));
    }

    @Test
    void keepsFiftyLinesAndCleanNotes() {
        start();
        for (int i = 0; i < 55; i++) MoneyAPI.deposit(server, shop, 1, "k" + i);
        List<Statement.Entry> lines = Statement.get(server).of(shop);
        assertEquals(50, lines.size());
        assertEquals("k5", lines.get(0).kind());

        Ledger.put(server, shop, 1, "gift", null, " \u00a7apay\u0007  rent\t! " + "\uD83D\uDE00".repeat(40));
        assertEquals("apay rent! " + "\uD83D\uDE00".repeat(29), Statement.get(server).of(shop).get(49).note());
    }
}
