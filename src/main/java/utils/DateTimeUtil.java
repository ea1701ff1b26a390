/*
 * Formats the time elapsed since a server timestamp as hours and zero-padded minutes. It first
 * trims the timestamp to a 19-character date-time string, then parses it as IST with a formatter
 * held by the instance.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DateTimeUtil() {

    }

    // Time elapsed since the given IST timestamp, formatted as H:MM
    public String getTimeElapsed(String orderDate) throws ParseException {


        dateFormat.setTimeZone(TimeZone.getTimeZone("IST"));

        String elapsedTime = "";

        Calendar cal = Calendar.getInstance();

        Date currentDate = cal.getTime();


        // Parse errors propagate to the caller; a string shorter than 19 characters fails earlier,
        // in substring.
        Date orderedDate = dateFormat.parse(getTrimmedDate(orderDate));


        long diff = currentDate.getTime() - orderedDate.getTime();

        long diffHours = diff / (60 * 60 * 1000);
        // Hours are not capped at 24, and minutes take the remainder: 3,725,000 ms gives 1 hour
        // and 62 % 60 = 2 minutes, so the result is "1:02".
        long diffMinutes = diff / (60 * 1000) % 60;

        if (diffHours > 0) {

            if (diffMinutes < 10) {

                elapsedTime = (diffHours + ":0" + diffMinutes);

            } else {

                elapsedTime = (diffHours + ":" + diffMinutes);


            }

        } else {
            // Under an hour, the hour part is the literal "00": 540,000 ms gives "00:09".
            if (diffMinutes < 10) {

                elapsedTime = ("00:0" + diffMinutes);

            } else {

                elapsedTime = ("00:" + diffMinutes);

            }
        }

        return elapsedTime;

    }

    // Turns an ISO-like timestamp into "yyyy-MM-dd HH:mm:ss"
    public String getTrimmedDate(String date) {

        // Every "T" becomes a space and anything past 19 characters, such as fractions or a zone
        // suffix, is dropped.
        if (date != null)
            return date.replace("T", " ").substring(0, 19);
        return null;
    }


}
