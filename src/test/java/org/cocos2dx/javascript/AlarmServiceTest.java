/*
 * Checks that AlarmService.getOffTimeMs returns the delay to the next 12:00 or 18:00. It does this
 * by setting the default time zone so local time falls before noon, between noon and 18:00, and
 * after 18:00.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import org.junit.Test;

public class AlarmServiceTest {

    /** Each branch: a zone where now is about 09:00, 15:00 or 21:00 must target 12:00, 18:00 and 12:00 the next day. */
    @Test
    public void offTimeReachesTheNextNoonOrSixPm() {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int hour : new int[] {9, 15, 21}) {
                // Picks an offset in -11..12 that moves the current UTC hour to the wanted hour.
                // UTC 14 and hour 9 give floorMod(6, 24) - 11 = -5.
                int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneId.of("UTC")).getHour() + 11, 24) - 11;
                ZoneId zone = ZoneId.of(String.format("GMT%+03d:00", offset));
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                ZonedDateTime now = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.SECONDS);
                // Midnight plus 12, 18 or 36 hours, where 36 is noon of the next day.
                ZonedDateTime next = now.truncatedTo(ChronoUnit.DAYS).plusHours(now.getHour() < 12 ? 12 : now.getHour() < 18 ? 18 : 36);
                long offMs = new AlarmService().getOffTimeMs();
                // The 1000 ms delta covers the time between reading now here and inside
                // getOffTimeMs.
                assertEquals("at " + now, Duration.between(now, next).toMillis(), offMs, 1000);
            }
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(saved);
        }
    }
}
