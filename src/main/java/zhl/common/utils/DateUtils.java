/*
 * Static helpers that parse, format and compare java.util.Date values with SimpleDateFormat and
 * Calendar in the default time zone and locale. Each call builds its own formatter, so no
 * formatter state is shared between threads. Parse helpers catch ParseException and return null,
 * and the difference helpers catch any exception and return 0, so callers must treat null or 0 as
 * a possible failure. Unix-time helpers take seconds, not milliseconds.
 */
package zhl.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The label is chosen by the Calendar.DAY_OF_WEEK of date in the default time zone.
     */
    public static String getWeekdayLabel(Date date) {
        if(date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int weekly = c.get(Calendar.DAY_OF_WEEK);
        if(weekly == Calendar.SUNDAY) {
            return "";
        } else if(weekly == Calendar.MONDAY) {
            return "";
        } else if(weekly == Calendar.TUESDAY) {
            return "";
        } else if(weekly == Calendar.WEDNESDAY) {
            return "";
        } else if(weekly == Calendar.THURSDAY) {
            return "";
        } else if(weekly == Calendar.FRIDAY) {
            return "";
        } else if(weekly == Calendar.SATURDAY) {
            return "";
        }
        return "";
    }

    public static String getWeekdayShort(Date date) {
        if(date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int weekly = c.get(Calendar.DAY_OF_WEEK);
        if(weekly == Calendar.SUNDAY) {
            return "";
        } else if(weekly == Calendar.MONDAY) {
            return "";
        } else if(weekly == Calendar.TUESDAY) {
            return "";
        } else if(weekly == Calendar.WEDNESDAY) {
            return "";
        } else if(weekly == Calendar.THURSDAY) {
            return "";
        } else if(weekly == Calendar.FRIDAY) {
            return "";
        } else if(weekly == Calendar.SATURDAY) {
            return "";
        }
        return "";
    }

    public static Date parseMinuteDate(String minute) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over (month 13
        // becomes January of the next year), and text after the matched pattern is ignored; text
        // that does not match yields null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(minute);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date parseDate(String standarDateStr) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(standarDateStr);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same null-on-failure rule with a caller-supplied pattern; an invalid pattern throws
     * IllegalArgumentException from the constructor, outside the try.
     */
    public static Date parseDateWithPattern(String dateStr, String pattern) {
        DateFormat df = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long hoursBetween(Date endTime, Date startTime) {
        // The format-then-parse round trip drops the milliseconds of both dates, since the pattern
        // stops at seconds; a null date throws inside the try and gives 0.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long hours = 0;
        try {
            String endTimeStr = myFormatter.format(endTime);
            String startTimeStr = myFormatter.format(startTime);
            Date endDate = myFormatter.parse(endTimeStr);
            Date startDate = myFormatter.parse(startTimeStr);
            long diff = endDate.getTime() - startDate.getTime();
            // Integer division truncates toward zero: 90 minutes apart gives 1, and minus 90
            // minutes gives -1.
            hours = (diff / (1000 * 60 * 60));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return hours;
    }

    public static long millisBetween(Date endTime, Date startTime) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            String endTimeStr = myFormatter.format(endTime);
            String startTimeStr = myFormatter.format(startTime);
            Date endDate = myFormatter.parse(endTimeStr);
            Date startDate = myFormatter.parse(startTimeStr);
            long diff = endDate.getTime() - startDate.getTime();
            // Because milliseconds were dropped, the result is a whole number of seconds, e.g. end
            // 12:00:01.900 and start 12:00:00.100 give 1000, not 1800.
            millis = diff;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Add or subtract days from a Date object.
     */
    public static Date addDays(Date date, int numDays) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries into month and year, e.g. January 31 plus 1 gives February 1; a
        // negative numDays moves backwards.
        c.add(Calendar.DATE, numDays);
        return c.getTime();
    }

    /**
     * Time until day of unixTimestamp
     */
    public static Date daysUntil(long unixTimestamp) {
        // Both times are in seconds; the day count truncates toward zero, so 1.5 days ahead gives
        // 1, less than a day gives 0, and past timestamps give negative counts.
        long now = System.currentTimeMillis() / 1000L;

        long timeUntil = unixTimestamp - now;

        int daysUntil = (int) (timeUntil / 86400L);

        // The result keeps the current time of day rather than the start of the target day.
        return addDays(new Date(), daysUntil);
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String formatUnixTime(Long unixTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(unixToDate(unixTime));
    }

    public static Date unixToDate(Long unixTime) {
        Calendar c = Calendar.getInstance();
        // Seconds are multiplied by 1000 for milliseconds; a null unixTime throws
        // NullPointerException on unboxing.
        c.setTimeInMillis(unixTime * 1000L);
        return c.getTime();
    }

}
