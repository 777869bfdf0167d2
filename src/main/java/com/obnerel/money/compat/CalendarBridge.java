package com.obnerel.money.compat;

import com.obnerel.money.Money;
import com.obnerel.tycooncalendar.api.CalendarAPI;

import java.time.LocalDate;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

/**
 * Optional link to Tycoon Calendar.
 *
 * <p>The calendar mod is not required: without it the statement stamps
 * game days. With it, booked transactions carry a real date.
 *
 * <p>The API class is only touched behind the mod-loaded check, so the game
 * runs fine without the calendar jar present.
 */
public final class CalendarBridge {

    private static final String MOD = "tycooncalendar";

    /** Flips off after a failure so one broken install cannot spam the log. */
    private static volatile boolean broken;

    private CalendarBridge() {}

    /**
     * Today in real terms on this server, or null when the calendar is not
     * available. Null means: no date, the statement shows game days only.
     */
    public static LocalDate today(MinecraftServer server) {
        // The broken flag is checked first, so after one failure the calendar is never asked again
        // until restart.
        if (!broken && server != null && ModList.get() != null && ModList.get().isLoaded(MOD)) {
            try {
                // Any Throwable counts as unusable, including linkage errors from a missing or
                // mismatched calendar jar.
                return Api.today(server);
            } catch (Throwable t) {
                // NoClassDefFoundError, an incompatible version, anything:
                // degrade gracefully instead of hurting banking.
                broken = true;
                Money.LOGGER.warn("Money: Tycoon Calendar not usable, the statement shows game days", t);
                return null;
            }
        }
        return null;
    }

    /**
     * CalendarAPI is named only inside this nested class, so it is resolved only when today() gets
     * past the mod-loaded check.
     */
    private static final class Api {
        static LocalDate today(MinecraftServer server) {
            return CalendarAPI.today(server.overworld());
        }
    }
}
