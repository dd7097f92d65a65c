package rayo.logicsdk.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import rayo.logicsdk.utils.HexUtil;

/**
 * Calendar management
 */

public abstract class LockCalendarData {
    private List<CalendarData> mCalendarData = new ArrayList<>();// Year information

    /**
     * Get a list of calendar data
     *
     * @return List of calendar data
     */
    public List<CalendarData> getCalendarlistData() {
        return mCalendarData;
    }

    /**
     * Set the list of calendar data
     *
     * @param lCalendarData The list of calendar data
     */
    public void setCalendarData(List<CalendarData> lCalendarData) {
        mCalendarData = lCalendarData;
    }


    public int getCalendarCount() {
        return mCalendarData.size();
    }

    /**
     * Get the calendar data as bytes
     *
     * @return The calendar data
     */
    public byte[] getCalendarBytes(int pos) {
        // The subclass callback runs before the bytes are returned. It gets the total count and a
        // 1-based item number, so pos 0 is reported as item 1 of size. A pos outside the list
        // throws.
        setCalendar(mCalendarData.size(), pos + 1, mCalendarData.get(pos));
        return mCalendarData.get(pos).toBytes();
    }

    /**
     * Called for each calendar item being sent
     *
     * @param size     Total Number
     * @param nItemPos Current location number
     * @param value    The calendar data
     */
    public abstract void setCalendar(int size, int nItemPos, CalendarData value);

    /**
     * Calendar data of one year
     */

    public static class CalendarData {
        private int mYear;// Year
        private byte[] mData;// Month information

        /**
         * The year defaults to the current calendar year and the month data to 46 zero bytes.
         */
        public CalendarData() {
            Calendar calendar = Calendar.getInstance();
            //Get current time and date
            mYear = calendar.get(Calendar.YEAR);
            mData = new byte[46];
            Arrays.fill(mData, 0, 46, (byte) 0x00);
        }

        /**
         * Return to Year information
         *
         * @return Year information
         */
        public int getYear() {
            return mYear;
        }

        /**
         * Set up annual information
         *
         * @param year Year information
         */
        public void setYear(int year) {
            this.mYear = year;
        }

        /**
         * Return to Month information
         *
         * @return Month information
         */
        public byte[] getCalendarData() {
            return mData;
        }

        /**
         * Set up the calendar
         *
         * @param calendarData The calendar
         */
        public void setCalendarData(byte[] calendarData) {
            // Exactly 46 bytes are copied into the existing array. A shorter source throws, extra
            // bytes are ignored, and the caller's array is not kept.
            System.arraycopy(calendarData, 0, mData, 0, 46);
        }

        /**
         * Turn the calendar data into byte space
         *
         * @return Return to the calendar data to be bytes
         */
        public byte[] toBytes() {
            // The output is 48 bytes: 2 year bytes, then the 46 data bytes. The year's decimal
            // digits are read as hex pairs, so digits "20" and "31" become 0x20 and 0x31. The year
            // needs four digits to fill both bytes.
            byte[] ret = new byte[48];
            System.arraycopy(HexUtil.decodeHex(String.valueOf(mYear).toCharArray()),
                    0, ret, 0, 2);
            System.arraycopy(mData, 0, ret, 2, 46);
            return ret;
        }
    }
}
