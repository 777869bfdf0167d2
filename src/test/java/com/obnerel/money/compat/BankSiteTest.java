/*
 * Tests the bank site on the intranet. Pages are opened as plain text, and form actions are
 * pressed with key/value inputs; each action returns a level and a message, after which balances,
 * carried cash and statements are checked. Cash is handled as denomination stacks in the player's
 * main inventory. With the calendar mod loaded, bookings carry calendar dates. Amounts are in
 * cents, and joined players start with 10000.
 */
package com.obnerel.money.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.obnerel.intranet.api.IntranetApi;
import com.obnerel.intranet.api.Page;
import com.obnerel.money.Config;
import com.obnerel.money.HostTest;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.cash.CashRegistry;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.cash.PurseItem;
import com.obnerel.money.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class BankSiteTest extends HostTest {
    /**
     * Address of the overview page; every action is also pressed against it.
     */
    static final String BANK = "intranet://bank";
    static final String STATEMENT = "intranet://bank/umsaetze";

    /**
     * Loads the calendar mod besides the intranet, so bookings show calendar dates instead of
     * numbered game days.
     */
    @Override
    protected Set<String> mods() {
        return Set.of("intranet", "tycooncalendar");
    }

    /**
     * Throws a NullPointerException when the site refuses the page, which is why the switched-off
     * test calls open directly.
     */
    static String page(ServerPlayer player, String address) {
        return IntranetApi.open(player, address, Map.of()).toText();
    }

    /**
     * Inputs come as alternating key and value, so an odd count throws; String.valueOf turns a
     * null result into "null".
     */
    static String press(ServerPlayer player, String action, String... inputs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < inputs.length; i += 2) map.put(inputs[i], inputs[i + 1]);
        return String.valueOf(IntranetApi.press(player, BANK, action, map));
    }

    static void give(ServerPlayer player, Denomination denomination, int count) {
        // The result of add is ignored, so cash that does not fit is simply not carried.
        player.getInventory().add(CashRegistry.stackOf(denomination, count));
    }

    /** The non-empty inventory slots as "item x count". */
    static String carried(ServerPlayer player) {
        // Lists only the main inventory, in slot order, with item ids stripped of their namespace.
        return player.getInventory().items.stream().filter(stack -> !stack.isEmpty())
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath() + " x" + stack.getCount())
                .collect(Collectors.joining(", "));
    }

    @Test
    void pagesShowAccountAndBookings() {
        var alice = join("alice");
        var bob = join("bob");
        // Three $5 notes make the $15.00 of carried cash shown on the page.
        give(alice, Denomination.NOTE_5, 3);
        // Advances the calendar before paying, so the transfer and the starting deposit carry
        // different dates and the chart spans both.
        days(192);
        run(bob, "/money pay alice 25.50");
        String index = page(alice, BANK);
        // Each of these lines must appear somewhere on the overview page; the statement below is
        // compared whole, with the newest booking first.
        for (String line : List.of("Kiesel Bank [KB] Kontostand: $125.50", "  Kontoinhaber: alice",
                "  Kontonummer: KB 40F5 DB53 A47A", "  Kontostand: $125.50", "  Bargeld dabei: $15.00",
                "chart [100.0, 125.5] x [01.01., 12.07.] y [$0.00, $125.50]", "## Letzte Umsätze",
                "Überweisung von bob: +$25.50 (12.07.2026)\nMoney: start: +$100.00 (01.01.2026)")) {
            assertTrue(index.contains(line), line + " in\n" + index);
        }
        assertEquals("""
                == Kiesel Bank - Umsätze ==
                Kiesel Bank [KB] Kontostand: $125.50
                Übersicht (intranet://bank) | *Umsätze (intranet://bank/umsaetze)
                # Kontoauszug
                Die letzten 50 Buchungen. Gleichartige Buchungen eines Tages stehen in einer Zeile.
                ## Kontoverlauf
                chart [100.0, 125.5] x [01.01., 12.07.] y [$0.00, $125.50]
                Überweisung von bob: +$25.50 (12.07.2026)
                Money: start: +$100.00 (01.01.2026)""", page(alice, STATEMENT));
    }

    @Test
    void transferByNameWithNoteAndTax() {
        var alice = join("alice");
        var bob = join("bob");
        config(Config.TRANSFER_TAX_PERCENT, 10.0);
        // The receiver is matched regardless of case. A 10% tax on $20.00 is $2.00, paid by bob:
        // alice 8000, bob 10000 + 2000 − 200 = 11800. The note is carried into the chat message
        // and into both statements.
        assertEquals("success: $20.00 an bob überwiesen, der Empfänger zahlt $2.00 Steuer. (reload)",
                press(alice, "transfer", "to", "BOB", "amount", "20", "note", "rent"));
        assertEquals(8000, MoneyAPI.balance(alice));
        assertEquals(11800, MoneyAPI.balance(bob));
        assertEquals("alice paid you $20.00 (tax $2.00 deducted): rent", told(bob));
        assertTrue(page(alice, STATEMENT).contains("Überweisung an bob „rent“: −$20.00 (01.01.2026)\n"));
        // Bob's statement lists the tax booking above the transfer it came from.
        assertTrue(page(bob, STATEMENT).contains("Money: tax: −$2.00 (01.01.2026)\n"
                + "Überweisung von alice „rent“: +$20.00 (01.01.2026)\n"));
    }

    @Test
    void transferMistakesAreRefused() {
        var dora = join("dora");
        var bob = join("bob");
        // A blank name, an unknown name, the sender's own name, an amount whose comma could be a
        // decimal or a thousands separator, and a second transfer sent right after the first are
        // all refused; only one $5.00 moves.
        assertEquals("warning: Bitte einen Empfänger eingeben.", press(dora, "transfer", "to", " ", "amount", "5"));
        assertEquals("error: Diesen Spieler kennt die Bank nicht (er muss schon einmal auf dem Server gewesen sein).",
                press(dora, "transfer", "to", "nobody", "amount", "5"));
        assertEquals("warning: Betrag nicht eindeutig: 1000 oder 1? Bitte ohne Tausenderpunkt schreiben, z. B. 1000 oder 1000,00.",
                press(dora, "transfer", "to", "bob", "amount", "1,234"));
        assertEquals("warning: Das ist Ihr eigenes Konto.", press(dora, "transfer", "to", "Dora", "amount", "5"));
        assertEquals("success: $5.00 an bob überwiesen. (reload)", press(dora, "transfer", "to", "bob", "amount", "5"));
        assertEquals("warning: Bitte einen Moment warten, bevor Sie die nächste Überweisung senden.",
                press(dora, "transfer", "to", "bob", "amount", "5"));
        assertEquals(9500, MoneyAPI.balance(dora));
        assertEquals(10500, MoneyAPI.balance(bob));
    }

    @Test
    void offlineReceiversByRememberedName() {
        var erin = join("erin");
        var bob = join("bob");
        // Bob and both Carl accounts go offline. Bob is still found by his remembered name, but
        // two remembered names that differ only in case make "carl" ambiguous.
        for (var player : List.of(bob, join("Carl"), join("carl"))) server.getPlayerList().logout(player);
        assertEquals("success: $5.00 an bob überwiesen. (reload)", press(erin, "transfer", "to", "Bob", "amount", "5"));
        // An offline account's balance is read through the server and the account id.
        assertEquals(10500, MoneyAPI.balance(server, MoneyAPI.accountOf(bob)));
        assertEquals("error: Mehrere Konten tragen diesen Namen. Der Empfänger muss online sein.",
                press(erin, "transfer", "to", "carl", "amount", "5"));
        assertEquals(9500, MoneyAPI.balance(erin));
    }

    @Test
    void cashOutPaysNotesAndCoins() {
        var alice = join("alice");
        // 6030 cents are paid as 5000 + 1000 + 25 + 5, one note or coin of each, leaving 10000 −
        // 6030 = 3970.
        assertEquals("success: $60.30 ausgezahlt. (reload)", press(alice, "cash_out", "cash", "60.30"));
        assertEquals("coin_5 x1, coin_25 x1, banknote_10 x1, banknote_50 x1", carried(alice));
        assertEquals(3970, MoneyAPI.balance(alice));
        assertTrue(page(alice, STATEMENT).contains("Money: cash out: −$60.30 (01.01.2026)\n"));
    }

    @Test
    void cashOutPaysOnlyWhatFits() {
        var alice = join("alice");
        // Thirty-five purses fill the inventory so far that only $10.00 of the $60.00 fits; the
        // other $50.00 stays on the account.
        for (int i = 0; i < 35; i++) alice.getInventory().add(new ItemStack(ModItems.PURSE.get()));
        assertEquals("warning: $10.00 ausgezahlt. Mehr passt nicht ins Inventar, der Rest bleibt auf dem Konto. (reload)",
                press(alice, "cash_out", "cash", "60"));
        assertEquals(9000, MoneyAPI.balance(alice));
        // With no room left, nothing is paid out and the balance stays at 9000.
        assertEquals("error: Kein Platz im Inventar für das Bargeld.", press(alice, "cash_out", "cash", "50"));
        assertEquals(9000, MoneyAPI.balance(alice));
        assertEquals(1000, MoneyAPI.cashCarried(alice));
    }

    @Test
    void cashInTypedAmountAndAll() {
        var alice = join("alice");
        // Loose cash of 5000 + 2 × 2000 + 3 × 25 = 9075 cents.
        give(alice, Denomination.NOTE_50, 1);
        give(alice, Denomination.NOTE_20, 2);
        give(alice, Denomination.COIN_25, 3);
        // $70.00 is paid in exactly as the $50 note plus one $20 note; the "all" input then takes
        // the remaining 2075 cents.
        assertEquals("success: $70.00 eingezahlt. (reload)", press(alice, "cash_in", "cash", "70"));
        assertEquals("banknote_20 x1, coin_25 x3", carried(alice));
        assertEquals("success: $20.75 eingezahlt. (reload)", press(alice, "cash_in", "all", "1"));
        assertEquals("", carried(alice));
        assertEquals(19075, MoneyAPI.balance(alice));
        // Both cash-ins on the same day merge into one line: 7000 + 2075 = 9075.
        assertTrue(page(alice, STATEMENT).contains("Money: cash in (2×): +$90.75 (01.01.2026)\n"));
    }

    @Test
    void cashInTakesOnlyLooseCashWithoutChange() {
        var alice = join("alice");
        // The $30.00 held in a purse does not count as loose cash, so only the $20 note can be
        // paid in.
        ItemStack purse = new ItemStack(ModItems.PURSE.get());
        PurseItem.deposit(purse, 3000);
        alice.getInventory().add(purse);
        give(alice, Denomination.NOTE_20, 1);
        // Of the $50.00 asked for, only the $20 note fits without change, so it is paid in with a
        // warning.
        assertEquals("warning: $20.00 eingezahlt. Scheine werden nicht gewechselt, es zählt, was ohne Wechselgeld passt. (reload)",
                press(alice, "cash_in", "cash", "50"));
        // With no loose cash left, a typed amount is refused with the change warning, while paying
        // in all reports that no loose cash is carried.
        assertEquals("warning: Mit Ihrem Bargeld lässt sich dieser Betrag nicht ohne Wechselgeld einzahlen.",
                press(alice, "cash_in", "cash", "10"));
        assertEquals("warning: Kein loses Bargeld im Inventar.", press(alice, "cash_in", "all", "1"));
        // 10000 + 2000 = 12000, and the purse in slot 0 still holds its 3000.
        assertEquals(12000, MoneyAPI.balance(alice));
        assertEquals(3000, PurseItem.balance(alice.getInventory().getItem(0)));
    }

    @Test
    void dirtyCashPaidInIsReportedAtThePosition() {
        var alice = join("alice");
        List<String> reports = new ArrayList<>();
        // The listener records who paid in dirty cash, at which block and how many cents.
        MoneyAPI.addDirtyDepositListener((player, pos, cents) -> reports.add(player.getGameProfile().getName() + " " + pos + " " + cents));
        // The reported block position is floored: x 10.5 gives 10 and z −4.5 gives −5.
        alice.setPos(10.5, 70, -4.5);
        MoneyAPI.dirtyCash(5000).forEach(alice.getInventory()::add);
        give(alice, Denomination.NOTE_10, 1);
        // All $60.00 is paid in, but only the 5000 dirty cents are reported, in one report.
        assertEquals("success: $60.00 eingezahlt. (reload)", press(alice, "cash_in", "all", "1"));
        assertEquals(List.of("alice " + new BlockPos(10, 70, -5) + " 5000"), reports);
    }

    @Test
    void siteSwitchedOff() {
        var alice = join("alice");
        var bob = join("bob");
        give(alice, Denomination.NOTE_10, 1);
        // While the site is on, the bank is the only tile and the only search entry. Switching it
        // off makes both pages fail to open, refuses every action with the same error, moves no
        // money or cash, and removes the bank from tiles and search.
        assertEquals(List.of(BANK), IntranetApi.tiles().stream().map(Page.Tile::url).toList());
        assertEquals(List.of(BANK), IntranetApi.searchEntries().stream().map(IntranetApi.SearchEntry::url).toList());
        config(Config.INTRANET_BANK_SITE, false);
        assertNull(IntranetApi.open(alice, BANK, Map.of()));
        assertNull(IntranetApi.open(alice, STATEMENT, Map.of()));
        String off = "error: Die Kiesel Bank ist auf diesem Server abgeschaltet.";
        assertEquals(off, press(alice, "transfer", "to", "bob", "amount", "5"));
        assertEquals(off, press(alice, "cash_out", "cash", "5"));
        assertEquals(off, press(alice, "cash_in", "all", "1"));
        assertEquals(10000, MoneyAPI.balance(alice));
        assertEquals(10000, MoneyAPI.balance(bob));
        assertEquals("banknote_10 x1", carried(alice));
        assertEquals(List.of(), IntranetApi.tiles());
        assertEquals(List.of(), IntranetApi.searchEntries());
    }
}
