/*
 * Runs the /money and /baltop commands as joined players or as the server console, then checks the
 * replies and the resulting balances in cents. Player replies are read with told, and console
 * replies are captured from standard output while the command runs.
 */
package com.obnerel.money.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.account.Economy;
import com.obnerel.money.api.MoneyAPI;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CommandsTest extends HostTest {
    /** What the console was told while running the command. */
    private String console(String command) {
        // System.out is swapped for an in-memory stream only while the command runs, and the
        // finally block restores it so a throwing command cannot leave output redirected; console
        // lines carry a "[console]" prefix and the trailing newline is trimmed off.
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
        } finally {
            System.setOut(out);
        }
        return text.toString().trim();
    }

    @Test
    void balance() {
        var alice = join("alice");
        run(alice, "/money");
        run(alice, "/money balance");
        // Both forms report the balance; told joins the replies with newlines.
        assertEquals("Balance: $100.00\nBalance: $100.00", told(alice));
    }

    @Test
    void payTaxesTheReceiverIntoTheStateAccount() {
        config(Config.TRANSFER_TAX_PERCENT, 10.0);
        config(Config.STATE_ACCOUNT, true);
        var alice = join("alice");
        var bob = join("bob");
        run(alice, "/money pay bob 25");
        // A 10% tax on $25.00 is $2.50, taken from the receiver: alice 10000 − 2500 = 7500, bob
        // 10000 + 2500 − 250 = 12250, and the 250 go to the state account.
        assertEquals("Paid $25.00 to bob (tax $2.50)", told(alice));
        assertEquals("alice paid you $25.00 (tax $2.50 deducted)", told(bob));
        assertEquals(7500, MoneyAPI.balance(alice));
        assertEquals(12250, MoneyAPI.balance(bob));
        assertEquals("[console] State account: $2.50", console("/money state"));
    }

    @Test
    void payRefusals() {
        var alice = join("alice");
        join("bob");
        run(alice, "/money pay bob ten");
        run(alice, "/money pay bob 100.01");
        run(alice, "/money pay alice 5");
        // A non-number, $100.01 against a $100.00 balance, and paying oneself are each refused,
        // and none of them moves money.
        assertEquals("Not an amount: ten\nNot enough money.\nThat is not a usable amount.", told(alice));
        assertEquals(10000, MoneyAPI.balance(alice));
    }

    @Test
    void giveAndTake() {
        var alice = join("alice");
        var bob = join("bob");
        assertEquals("[console] Gave $5.00 to alice", console("/money give alice 5"));
        server.getPlayerList().op(bob.getGameProfile());
        run(bob, "/money take alice 10");
        run(bob, "/money take alice 100");
        // Alice has 10000 + 500 − 1000 = 9500 cents left, so taking $100.00 more is refused.
        assertEquals("Took $10.00 from alice\nNot enough money.", told(bob));
        assertEquals(9500, MoneyAPI.balance(alice));
    }

    @Test
    void operatorCommandsRefuseOthers() {
        var alice = join("alice");
        for (String command : new String[] {"give alice 5", "take alice 5", "list", "state"}) {
            run(alice, "/money " + command);
            // Alice is not an operator, so these subcommands fail to parse for her and her balance
            // stays untouched.
            assertTrue(told(alice).startsWith("Incorrect argument"), command);
        }
        assertEquals(10000, MoneyAPI.balance(alice));
    }

    @Test
    void list() {
        join("alice");
        join("bob");
        console("/money take bob 100");
        // Bob, taken down to $0.00, does not appear; only alice is listed.
        assertEquals("[console]   alice  $100.00", console("/money list"));
    }

    @Test
    void topRanksPlayersOnlyWhenSwitchedOn() {
        var alice = join("alice");
        join("bob");
        join("carol");
        run(alice, "/baltop");
        assertEquals("The ranking is switched off.", told(alice));
        config(Config.BALTOP, true);
        console("/money give bob 50");
        console("/money take carol 60");
        MoneyAPI.deposit(server, Economy.STATE, 1_000_000);
        // bob 10000 + 5000 = 15000, alice 10000, carol 10000 − 6000 = 4000; the state account's
        // 1,000,000 cents are left out of the ranking.
        String ranking = "Richest accounts\n1. bob  $150.00\n2. alice  $100.00\n3. carol  $40.00";
        run(alice, "/baltop");
        assertEquals(ranking, told(alice));
        run(alice, "/money top");
        assertEquals(ranking, told(alice));
    }
}
