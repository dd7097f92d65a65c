package com.bellezo.sdk.data;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.TimeUtils;

/**
 * What a user key carries: time zones, calendar days, DST, the locks it opens and its temporary
 * opens. The key is written part by part (see getData), and progressBack hears of each part.
 */
public abstract class UserKeyInfo {

    private List<TimezoneInfo> timezoneInfo = new ArrayList<>();
    private List<ZoneInfo> zoneInfo = new ArrayList<>();
    private int timezoneCount;
    private List<CalendarInfo> calendarInfo = new ArrayList<>();
    private DSTInfo dST;
    private List<Open> opens = new ArrayList<>();
    private List<TempOpen> tempOpens = new ArrayList<>();
    private List<TimeTempOpen> timeTempOpens = new ArrayList<>();
    private int isCleanAppOpens;
    private int isCleanTempOpens;
    private int isCleanTimeTempOpens;

    /**
     * Called after each part is written: its index in getData, its bytes as hex and whether the
     * key took it.
     */
    public abstract void progressBack(int step, String data, boolean result);

    /**
     * 获取用户钥匙结构数据信息
     *
     * @return the parts in writing order: 0 the three clean flags; 1 the time zones
     * (timezoneCount, zone count, ZoneNo and Count per zone, then 8 bytes per time slot); 2 the
     * calendar (4 bytes a day); 3 DST (10 bytes, or none); 4 the opens (4 bytes each); 5 the
     * temporary opens (11 bytes each); 6 the timed temporary opens (12 bytes each)
     */
    public byte[][] getData() {
        ByteArrayOutputStream zones = new ByteArrayOutputStream();
        zones.write(timezoneCount);
        zones.write(zoneInfo.size());
        for (ZoneInfo zone : zoneInfo) {
            zones.write(zone.ZoneNo);
            zones.write(zone.Count);
        }
        for (TimezoneInfo timezone : timezoneInfo) {
            zones.write(timezone.getData(), 0, 8);
        }
        ByteArrayOutputStream calendar = new ByteArrayOutputStream();
        for (CalendarInfo day : calendarInfo) {
            calendar.write(day.getData(), 0, 4);
        }
        ByteArrayOutputStream open = new ByteArrayOutputStream();
        for (Open item : opens) {
            open.write(item.getData(), 0, 4);
        }
        ByteArrayOutputStream tempOpen = new ByteArrayOutputStream();
        for (TempOpen item : tempOpens) {
            tempOpen.write(item.getData(), 0, 11);
        }
        ByteArrayOutputStream timeTempOpen = new ByteArrayOutputStream();
        for (TimeTempOpen item : timeTempOpens) {
            timeTempOpen.write(item.getData(), 0, 12);
        }
        return new byte[][]{
                new byte[]{(byte) isCleanAppOpens, (byte) isCleanTempOpens, (byte) isCleanTimeTempOpens},
                zones.toByteArray(), calendar.toByteArray(), dST == null ? new byte[0] : dST.getData(),
                open.toByteArray(), tempOpen.toByteArray(), timeTempOpen.toByteArray()};
    }

    public void setTimezoneInfo(List<TimezoneInfo> timezoneInfo) {
        this.timezoneInfo = timezoneInfo;
    }

    public void setZoneInfo(List<ZoneInfo> zoneInfo) {
        this.zoneInfo = zoneInfo;
    }

    public void setTimezoneCount(int timezoneCount) {
        this.timezoneCount = timezoneCount;
    }

    public void setCalendarInfo(List<CalendarInfo> calendarInfo) {
        this.calendarInfo = calendarInfo;
    }

    public void setdST(DSTInfo dST) {
        this.dST = dST;
    }

    public void setOpens(List<Open> opens) {
        this.opens = opens;
    }

    public void setTempOpens(List<TempOpen> tempOpens) {
        this.tempOpens = tempOpens;
    }

    public void setTimeTempOpens(List<TimeTempOpen> timeTempOpens) {
        this.timeTempOpens = timeTempOpens;
    }

    public void setIsCleanAppOpens(int isCleanAppOpens) {
        this.isCleanAppOpens = isCleanAppOpens;
    }

    public void setIsCleanTempOpens(int isCleanTempOpens) {
        this.isCleanTempOpens = isCleanTempOpens;
    }

    public void setIsCleanTimeTempOpens(int isCleanTimeTempOpens) {
        this.isCleanTimeTempOpens = isCleanTimeTempOpens;
    }

    // Five BCD bytes yyMMddHHmm
    private static byte[] ymdhm(Calendar calendar) {
        return TimeUtils.dateToBytesYMDHM(calendar.getTime());
    }

    // Two BCD bytes HHmm
    private static byte[] hm(Date date) {
        return Arrays.copyOfRange(TimeUtils.dateToBytesYMDHM(date), 3, 5);
    }

    /**
     * One time slot of a zone: From and To are BCD HHmm, and the days it holds on.
     */
    public static class TimezoneInfo {
        public int ZoneNo;
        public int TimeNo;
        public byte[] From;
        public byte[] To;
        // bit 0 Sunday to bit 6 Saturday, bit 7 holiday, bits 8 and 9 the special days
        public int Days;

        public TimezoneInfo(int zoneNo, int timeNo, Calendar from, Calendar to, boolean su, boolean mo, boolean tu,
                            boolean we, boolean th, boolean fr, boolean sa, boolean hol, boolean sp1, boolean sp2) {
            ZoneNo = zoneNo;
            TimeNo = timeNo;
            From = hm(from.getTime());
            To = hm(to.getTime());
            boolean[] days = {su, mo, tu, we, th, fr, sa, hol, sp1, sp2};
            for (int i = 0; i < days.length; i++) {
                Days |= days[i] ? 1 << i : 0;
            }
        }

        // ZoneNo, TimeNo, From (2), To (2), Days (2)
        public byte[] getData() {
            byte[] data = new byte[8];
            data[0] = (byte) ZoneNo;
            data[1] = (byte) TimeNo;
            System.arraycopy(From, 0, data, 2, Math.min(2, From.length));
            System.arraycopy(To, 0, data, 4, Math.min(2, To.length));
            System.arraycopy(DataFormatUtils.intToByteArray(Days, 2), 0, data, 6, 2);
            return data;
        }
    }

    /**
     * A zone and how many time slots it holds.
     */
    public static class ZoneInfo {
        public int ZoneNo;
        public int Count;

        public ZoneInfo(int zoneNo, int count) {
            ZoneNo = zoneNo;
            Count = count;
        }
    }

    /**
     * A calendar day and its type (holiday or special day).
     */
    public static class CalendarInfo {
        public Calendar CalDate;
        public int Type;

        public CalendarInfo(Calendar calDate, int type) {
            CalDate = calDate;
            Type = type;
        }

        // BCD yyMMdd, Type
        public byte[] getData() {
            byte[] data = Arrays.copyOf(ymdhm(CalDate), 4);
            data[3] = (byte) Type;
            return data;
        }
    }

    public static class DSTInfo {
        public Calendar BeginDate;
        public Calendar EndDate;

        public DSTInfo(Calendar beginDate, Calendar endDate) {
            BeginDate = beginDate;
            EndDate = endDate;
        }

        // BCD yyMMddHHmm of the begin, then of the end
        public byte[] getData() {
            byte[] data = new byte[10];
            System.arraycopy(ymdhm(BeginDate), 0, data, 0, 5);
            System.arraycopy(ymdhm(EndDate), 0, data, 5, 5);
            return data;
        }
    }

    /**
     * A lock (Type 0) or group (Type 1) the key opens within the zone TimezoneId (0: any time).
     */
    public static class Open {
        public int Type;
        public int OpenId;
        public int TimezoneId;

        public Open(int type, int openId, int timezoneId) {
            Type = type;
            OpenId = openId;
            TimezoneId = timezoneId;
        }

        // Type, OpenId (2), TimezoneId
        public byte[] getData() {
            byte[] data = new byte[4];
            data[0] = (byte) Type;
            System.arraycopy(DataFormatUtils.intToByteArray(OpenId, 2), 0, data, 1, 2);
            data[3] = (byte) TimezoneId;
            return data;
        }
    }

    /**
     * The key opens LockId daily from FromTime to ToTime (times of day) until EndDate.
     */
    public static class TempOpen {
        public Calendar EndDate;
        public Date FromTime;
        public Date ToTime;
        public int LockId;

        public TempOpen(Calendar endDate, Date fromTime, Date toTime, int lockId) {
            EndDate = endDate;
            FromTime = fromTime;
            ToTime = toTime;
            LockId = lockId;
        }

        // EndDate BCD yyMMddHHmm, FromTime and ToTime BCD HHmm, LockId (2)
        public byte[] getData() {
            byte[] data = new byte[11];
            System.arraycopy(ymdhm(EndDate), 0, data, 0, 5);
            System.arraycopy(hm(FromTime), 0, data, 5, 2);
            System.arraycopy(hm(ToTime), 0, data, 7, 2);
            System.arraycopy(DataFormatUtils.intToByteArray(LockId, 2), 0, data, 9, 2);
            return data;
        }
    }

    /**
     * The key opens lockId from fromTime to endTime.
     */
    public static class TimeTempOpen {
        private Calendar fromTime;
        private Calendar endTime;
        private int lockId;

        public void setFromTime(Calendar fromTime) {
            this.fromTime = fromTime;
        }

        public void setEndTime(Calendar endTime) {
            this.endTime = endTime;
        }

        public int getLockId() {
            return lockId;
        }

        public void setLockId(int lockId) {
            this.lockId = lockId;
        }

        // fromTime and endTime BCD yyMMddHHmm, lockId (2)
        public byte[] getData() {
            byte[] data = new byte[12];
            System.arraycopy(ymdhm(fromTime), 0, data, 0, 5);
            System.arraycopy(ymdhm(endTime), 0, data, 5, 5);
            System.arraycopy(DataFormatUtils.intToByteArray(lockId, 2), 0, data, 10, 2);
            return data;
        }
    }
}
