// Stand-in for Tycoon Calendar's API: today's date counted from the level's day time (24000 ticks a day).
package com.obnerel.tycooncalendar.api;

import java.time.LocalDate;

import net.minecraft.world.level.Level;

public final class CalendarAPI {
    public static final LocalDate START = LocalDate.of(2026, 1, 1);

    private CalendarAPI() {
    }

    public static LocalDate today(Level level) {
        return START.plusDays(level.getDayTime() / 24000L);
    }
}
