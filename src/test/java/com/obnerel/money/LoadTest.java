/*
 * Checks that the mod loads: the creative tab lists its items in a fixed order, and the server's
 * console entry point reads command lines from standard input and prints each reply tagged with
 * who it went to.
 */
package com.obnerel.money;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnerel.money.cash.Denomination;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class LoadTest extends HostTest {
    @Test
    void creativeTabListsEverythingInOrder() {
        start();
        // The purse, ATM and vending machine come first, then one entry per denomination in enum
        // order.
        List<String> expected = new ArrayList<>(List.of("money:purse", "money:atm", "money:vending_machine"));
        for (Denomination denomination : Denomination.values()) expected.add("money:" + denomination.id);
        assertEquals(expected, Money.MAIN_TAB.get().getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList());
        assertEquals("Money", Money.MAIN_TAB.get().getDisplayName().getString());
    }

    @Test
    void startRunsConsoleLines() throws Exception {
        // A line starting with a name runs as that player, a bare slash runs from the console;
        // alice's first pay fails because her $100.00 start cannot cover $500.00.
        String input = "alice /money\nalice /money pay bob 500\n/money give alice 1000\nalice /money pay bob 500\n"
                + "bob /money\nalice /money top\n/money state\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        System.setIn(new ByteArrayInputStream(input.getBytes(UTF_8)));
        System.setOut(new PrintStream(out, true, UTF_8));
        // The real streams go back in finally, so later tests in this JVM do not keep reading the
        // fake input or writing into the buffer.
        try {
            Main.main(new String[] {"--world", world.toString(), "alice", "bob"});
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        assertEquals(List.of("[alice] Balance: $100.00", "[alice] Not enough money.", "[console] Gave $1,000.00 to alice",
                "[alice] Paid $500.00 to bob", "[bob] alice paid you $500.00", "[bob] Balance: $600.00",
                "[alice] The ranking is switched off.", "[console] State account: $0.00"),
                out.toString(UTF_8).lines().toList());
    }
}
