/*
 * Parses server timestamps as IST through one shared static formatter, after replacing "T" with a
 * space and trimming them to 19 characters. It then renders them as elapsed H:MM, a 12-hour clock
 * time, or a day, full month and year. A parse failure prints a stack trace and gives an empty
 * string for the elapsed time or null for the other results.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtilBind {

    /**
     * Shared by all methods and callers; each method sets the IST zone on it before parsing.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The output formatters keep the JVM default zone, so a time parsed as IST is shown in that
     * zone; "hh:mm a" is a 12-hour clock with an AM/PM marker.
     */
    static SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Day, full month name, then year, with the two spaces before the year that the pattern
     * contains.
     */
    static SimpleDateFormat creditDateformat = new SimpleDateFormat("dd MMMM  yyyy");

    public DateTimeUtilBind() {

    }

    // Time elapsed since the given IST timestamp, formatted as H:MM; empty if it can't be parsed
    public static String getTimeElapsed(String orderDate)  {


        dateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
        String elapsedTime = "";
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        try {
            // The arithmetic matches DateTimeUtil, so 3,725,000 ms gives "1:02"; on a parse error
            // the stack trace is printed and "" is returned.
            Date orderedDate = dateFormat.parse(getTrimmedDate(orderDate));

            long diff = currentDate.getTime() - orderedDate.getTime();

            long diffHours = diff / (60 * 60 * 1000);
            long diffMinutes = diff / (60 * 1000) % 60;

            if (diffHours > 0) {

                if (diffMinutes < 10) {

                    elapsedTime = (diffHours + ":0" + diffMinutes);

                } else {

                    elapsedTime = (diffHours + ":" + diffMinutes);


                }

            } else {
                if (diffMinutes < 10) {

                    elapsedTime = ("00:0" + diffMinutes);

                } else {

                    elapsedTime = ("00:" + diffMinutes);

                }


            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return elapsedTime;

    }


    public static String getDate(String orderDate)  {

        if (orderDate != null) {
            String date = orderDate.replace("T", " ").substring(0, 19);


            Date date1 = null;
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                date1 = dateFormat.parse(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Null instead of a formatted time when parsing failed.
            return date1 != null ? newFormat.format(date1) : null;
        }
        return null;

    }

    public static String getTrimmedDate(String date) {

        if (date != null)
            return date.replace("T", " ").substring(0, 19);
        return null;
    }

    public static String getCreditDate(String date) {
        if (date != null) {
            String date1 = date.replace("T", " ").substring(0, 19);

            Date date2 = null;
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                date2 = dateFormat.parse(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date2 != null ? creditDateformat.format(date2) : null;
        }
        return null;
    }
}
