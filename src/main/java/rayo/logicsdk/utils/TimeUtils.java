package rayo.logicsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times as BCD bytes (each byte two decimal digits, read as hex) and as plain digit strings.
 */
public class TimeUtils {

    /**
     * Five BCD bytes yy MM dd HH mm.
     */
    public static byte[] dateToBytesYMDHM(Date date) {
        return HexUtil.decodeHex(dateToNotYMDHM(date).toCharArray());
    }

    /**
     * Seven BCD bytes yy MM dd W HH mm ss, W the day of week 1 (Monday) to 7 (Sunday).
     */
    public static byte[] calToBytesYMDWHMS(Calendar calendar) {
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String text = String.format("%02d%02d%02d%02d%02d%02d%02d",
                calendar.get(Calendar.YEAR) % 100, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), week == 0 ? 7 : week,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        return HexUtil.decodeHex(text.toCharArray());
    }

    public static String dateToNotYMDHM(Date date) {
        return new SimpleDateFormat("yyMMddHHmm").format(date);
    }

    public static String dateToNotYMDHMS(Date date) {
        return new SimpleDateFormat("yyMMddHHmmss").format(date);
    }

    /**
     * Parses yyMMddHHmmss; null when the text is no such time.
     */
    public static Date dateFromNotYMDHMS(String text) {
        return parse("yyMMddHHmmss", text);
    }

    /**
     * Parses a time of day HHmm (separators ignored) on 1 January 1970; null when it is none.
     */
    public static Date dateFromNotTime(String text) {
        return text == null ? null : parse("HHmm", text.replaceAll("[^0-9]", ""));
    }

    private static Date parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return text == null ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
