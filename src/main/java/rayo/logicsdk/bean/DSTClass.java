/*
 * Converts a daylight-saving window between two Dates and 4 bytes, each half holding four hex
 * nibbles: 1-based month, which occurrence of the weekday in the month, weekday with Sunday as 0,
 * and hour. The byte constructor resolves each half through DSTDetail in the current year, then
 * shifts years so the window is the current or next one. toBytes reverses this, and FF FF FF FF
 * stands for no window, paired with epoch-zero dates.
 */
package rayo.logicsdk.bean;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import rayo.logicsdk.utils.HexUtil;

public class DSTClass {

    private Date beginTime;
    private Date endTime;

    public DSTClass() {
        beginTime = new Date(0);
        endTime = new Date(0);
    }

    public DSTClass(Date beginTime, Date endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * Bytes 0-1 give the start and bytes 2-3 the end; e.g. 35 02 A5 03 reads as the 5th Sunday of
     * March at 02:00 through the 5th Sunday of October at 03:00.
     */
    public DSTClass(byte[] data) {

        if (Arrays.equals(HexUtil.decodeHex("FFFFFFFF".toCharArray()), data)) {
            beginTime = new Date(0);
            endTime = new Date(0);
            return;
        }

        DSTDetail dstBegin = new DSTDetail(HexUtil.encodeHexStr(data).substring(0, 4));
        DSTDetail dstEnd = new DSTDetail(HexUtil.encodeHexStr(data).substring(4, 8));
        DSTDetail dstNow = new DSTDetail();

        // A start later than the end means the window crosses New Year, e.g. October to March:
        // before October the start belongs to last year, otherwise the end belongs to next year.
        if (dstBegin.toDate().getTime() > dstEnd.toDate().getTime()) {
            if (dstNow.toDate().getTime() < dstBegin.toDate().getTime()) {
                dstBegin.year--;
            } else {

                dstEnd.year++;
            }
        }

        // Once the end has passed, both move forward a year, so March to October seen in November
        // yields next year's dates.
        if (dstNow.toDate().getTime() > dstEnd.toDate().getTime()) {
            dstBegin.year++;
            dstEnd.year++;
        }

        beginTime = dstBegin.toDate();
        endTime = dstEnd.toDate();
    }

    private Date fromStr(String str) {

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.set(Calendar.MONTH, Integer.valueOf(str.substring(0, 1), 16) - 1);
        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, Integer.valueOf(str.substring(1, 2), 16));
        calendar.set(Calendar.DAY_OF_WEEK, Integer.valueOf(str.substring(2, 3), 16) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(str.substring(3, 4), 16));

        return calendar.getTime();
    }

    /**
     * Halves whose date is not after the epoch stay FF FF. Sunday 26 March at 02:00 is the 4th
     * Sunday, so it encodes as "3402", bytes 34 02.
     */
    public byte[] toBytes() {

        byte[] result = HexUtil.decodeHex("FFFFFFFF".toCharArray());

        if (beginTime.getTime() > 0) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(beginTime);

            byte[] dst = HexUtil.decodeHex(String.format("%x%x%x%x",
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH),
                    calendar.get(Calendar.DAY_OF_WEEK) - 1,
                    calendar.get(Calendar.HOUR_OF_DAY)
            ).toCharArray());

            System.arraycopy(dst, 0, result, 0, 2);
        }

        if (endTime.getTime() > 0) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endTime);

            byte[] dst = HexUtil.decodeHex(String.format("%x%x%x%x",
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH),
                    calendar.get(Calendar.DAY_OF_WEEK) - 1,
                    calendar.get(Calendar.HOUR_OF_DAY)
            ).toCharArray());

            System.arraycopy(dst, 0, result, 2, 2);
        }

        return result;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Month is zero-based, day is Calendar.DAY_OF_WEEK with Sunday as 1, week is the occurrence in
     * the month, and year starts as the current year.
     */
    class DSTDetail {
        public int year;
        public int month;
        public int day;
        public int week;
        public int hour;

        public DSTDetail(String str) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = Integer.valueOf(str.substring(0, 1), 16) - 1;
            week = Integer.valueOf(str.substring(1, 2), 16);
            day = Integer.valueOf(str.substring(2, 3), 16) + 1;
            hour = Integer.valueOf(str.substring(3, 4), 16);
        }

        /**
         * Captures now in the same fields, so toDate returns today's date at the current hour with
         * minute and millisecond zeroed.
         */
        public DSTDetail() {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_WEEK);
            week = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }

        /**
         * A lenient Calendar lets an occurrence that the month lacks spill into the next month, so
         * moving back 7 days gives that month's last such weekday. Year is checked before month,
         * because a December date spilling into January would otherwise read as an earlier month.
         */
        public Date toDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_WEEK, day);
            calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, week);
            calendar.set(Calendar.HOUR_OF_DAY, hour);

            if (calendar.get(Calendar.YEAR) < year) {
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            } else if (calendar.get(Calendar.YEAR) > year) {
                calendar.add(Calendar.DAY_OF_YEAR, -7);
            } else if (calendar.get(Calendar.MONTH) < month) {
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            } else if (calendar.get(Calendar.MONTH) > month) {
                calendar.add(Calendar.DAY_OF_YEAR, -7);
            }

            return calendar.getTime();
        }
    }
}
