/*
 * Checks that bank bookings are dated by game day when only the intranet mod is loaded: a payment
 * made two days after joining shows as day 3, next to the starting deposit on day 1.
 */
package com.obnerel.money.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import com.obnerel.intranet.api.IntranetApi;
import com.obnerel.money.HostTest;

import org.junit.jupiter.api.Test;

class BankSiteGameDaysTest extends HostTest {
    /**
     * Loads only the intranet mod, with no calendar mod, so bookings show numbered game days.
     */
    @Override
    protected Set<String> mods() {
        return Set.of("intranet");
    }

    @Test
    void bookingsShowGameDays() {
        var alice = join("alice");
        var bob = join("bob");
        days(2);
        run(bob, "/money pay alice 5");
        assertEquals("""
                == Kiesel Bank - Umsätze ==
                Kiesel Bank [KB] Kontostand: $105.00
                Übersicht (intranet://bank) | *Umsätze (intranet://bank/umsaetze)
                # Kontoauszug
                Die letzten 50 Buchungen. Gleichartige Buchungen eines Tages stehen in einer Zeile.
                ## Kontoverlauf
                chart [100.0, 105.0] x [Tag 1, Tag 3] y [$0.00, $105.00]
                Überweisung von bob: +$5.00 (Tag 3)
                Money: start: +$100.00 (Tag 1)""", IntranetApi.open(alice, "intranet://bank/umsaetze", Map.of()).toText());
    }
}
