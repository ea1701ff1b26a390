/*
 * Checks how DateTimeUtil shows server times. It trims a full timestamp to date and time, and
 * gives the time since an order as hours and minutes. Past times are built in IST so that they
 * match the clock the elapsed time is measured against.
 */
package utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** The server's timestamps as the order and notification lists show them. */
public class DateTimeUtilTest {

    @Test
    public void serverTimestampsAreTrimmedAndTheElapsedTimeIsHoursAndMinutes() throws Exception {
        DateTimeUtil util = new DateTimeUtil();
        // The 'T' becomes a space, and the fraction of a second and the zone offset are dropped.
        assertEquals("2026-12-17 09:05:00", util.getTrimmedDate("2026-12-17T09:05:00.123456+05:30"));

        SimpleDateFormat ist = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        ist.setTimeZone(TimeZone.getTimeZone("IST"));
        // 65 minutes 30 seconds ago gives "1:05": the hours are not padded and the leftover
        // seconds are dropped.
        String ordered = ist.format(new Date(System.currentTimeMillis() - 65 * 60 * 1000 - 30 * 1000));
        assertEquals("1:05", util.getTimeElapsed(ordered));
        // 12 minutes 30 seconds gives "00:12", so when there are no hours the hour part is written
        // as "00".
        ordered = ist.format(new Date(System.currentTimeMillis() - 12 * 60 * 1000 - 30 * 1000));
        assertEquals("00:12", util.getTimeElapsed(ordered));
    }
}
