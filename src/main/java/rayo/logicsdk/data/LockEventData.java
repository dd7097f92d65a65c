/*
 * Decodes the lock's event log from protocol bytes and passes each event to a subclass.
 * setLockEventCountFromBytes reads a 6-byte header holding the event count and the last event
 * time. getLockEventPos then asks the subclass for a starting position and stores it in mPos. Each
 * 12-byte record given to setLockEventFromBytes becomes an EventData, is added to the shared list,
 * and is reported with the current position, which then advances by one, so the header and the
 * position should be set before records arrive.
 */
package rayo.logicsdk.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rayo.logicsdk.bean.LockEventEnum;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

/**
 * Lock Event Management
 */

public abstract class LockEventData {

    /**
     * Position reported with the next record; setLockEventFromBytes raises it by one per record,
     * and setPos or getLockEventPos replace it.
     */
    private int mPos = 0;// location
    private int mEventCount = 0;// Event number
    private Date mLastEventTime = new Date(0);// The last event time
    private List<EventData> mEventData = new ArrayList<>();// The event list data

    /**
     * location
     */
    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        mPos = pos;
    }

    /**
     * Return to the number of events
     *
     * @return :The number of events
     */
    public int getEventCount() {
        return mEventCount;
    }

    /**
     * Set the number of events
     *
     */
    public void setEventCount(int eventCount) {
        mEventCount = eventCount;
    }

    /**
     * Return to the time of the last event
     *
     * @return : The time of  the last event
     */
    public Date getLastEventTime() {
        return mLastEventTime;
    }

    /**
     * Set the time of the last event
     *
     */
    public void setLastEventTime(Date lastEventTime) {
        mLastEventTime = lastEventTime;
    }

    /**
     * Return to a list of events
     *
     * @return ：A list of events
     */
    public List<EventData> getEventData() {
        return mEventData;
    }

    /**
     * Set up a list of events
     *
     */
    public void setEventData(List<EventData> lEventData) {
        mEventData = lEventData;
    }


    public void setLockEventCountFromBytes(byte[] eventCountBytes) {
        if (null == eventCountBytes) {
            return;
        }

        // Input of any other length is ignored, so the previous count and time stay as they were.
        if (6 != eventCountBytes.length) {
            return;
        }
        // Bytes 0 to 1 hold the event count and bytes 2 to 5 hold the last event time in seconds.
        mEventCount = DataFormatUtils.byte2Int(eventCountBytes, 0, 2);
        long seconds = DataFormatUtils.FourBytesToLong(eventCountBytes, 2);

        // Date takes milliseconds, so the seconds are multiplied by 1000 as a long, which cannot
        // overflow int; for example, 1000 seconds becomes 1000000 ms.
        mLastEventTime = new Date(seconds * 1000);
    }


    public void setLockEventFromBytes(byte[] eventFromBytes) {
        if (null == eventFromBytes) {
            return;
        }

        // Record layout: byte 0 is the mode, bytes 1 to 6 are the id, byte 7 is the event type and
        // bytes 8 to 11 are the time in seconds.
        if (12 != eventFromBytes.length) {
            return;
        }
        EventData lockEvent = new EventData();

        // fromByte returns null for codes not in the map, so such records are stored as
        // UNKNOWN_ENUM rather than null.
        if (EventModeEnum.fromByte(eventFromBytes[0]) == null) {
            lockEvent.setEventModeEnum(EventModeEnum.UNKNOWN_ENUM);
        } else {
            lockEvent.setEventModeEnum(EventModeEnum.fromByte(eventFromBytes[0]));
        }

        byte[] idBytes = new byte[6];
        System.arraycopy(eventFromBytes, 1, idBytes, 0, 6);
        // The 6 id bytes are kept as hex text, not as a number.
        lockEvent.setId(HexUtil.encodeHexStr(idBytes));
        lockEvent.setLockEventEnum(LockEventEnum.fromByte(eventFromBytes[7]));
        long seconds = DataFormatUtils.FourBytesToLong(eventFromBytes, 8);
        lockEvent.setEventTime(new Date(seconds * 1000));
        mEventData.add(lockEvent);
        // The post-increment passes the position before it advances; with mPos at 0 the callback
        // gets 0 and mPos becomes 1.
        getLockEvent(mEventCount, mPos++, lockEvent);
    }


    public int getLockEventPos() {
        // Replaces any position set earlier through setPos with the subclass's choice.
        mPos = getLockEventFromPos(mEventCount, mLastEventTime);
        return mPos;
    }

    public abstract int getLockEventFromPos(int nEventCount, Date lastEventTime);

    /**
     * Get the event data
     *
     */
    public abstract void getLockEvent(int nEventCount, int nPos, LockEventData.EventData curr);


    /**
     * A single lock event
     */
    public static class EventData {

        private EventModeEnum mEventModeEnum = EventModeEnum.USER_ID_ENUM;// Event mode
        private String id = "";
        private LockEventEnum mLockEventEnum = LockEventEnum.UN_KNOW_ENUM;// Event type
        private Date eventTime = new Date(0);// The event time

        public EventData() {
        }

        public EventModeEnum getEventModeEnum() {
            return mEventModeEnum;
        }

        public void setEventModeEnum(EventModeEnum mEventModeEnum) {
            this.mEventModeEnum = mEventModeEnum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;

        }

        public LockEventEnum getLockEventEnum() {
            return mLockEventEnum;
        }

        public void setLockEventEnum(LockEventEnum lockEventEnum) {
            mLockEventEnum = lockEventEnum;
        }

        public Date getEventTime() {
            return eventTime;
        }

        public void setEventTime(Date eventTime) {
            this.eventTime = eventTime;
        }
    }


    public enum EventModeEnum {
        NO_ENUM((byte) 0x00),
        USER_ID_ENUM((byte) 0x01),
        CARD_ID_ENUM((byte) 0x02),
        PIN_CODE_ENUM((byte) 0x03),
        KEY_ENUM((byte) 0x04),
        UNKNOWN_ENUM((byte) 0xFF);

        /**
         * Filled once in the static block from every constant; codes not listed map to nothing and
         * lookups return null.
         */
        private static final Map<Byte, EventModeEnum> map = new HashMap<>();

        static {
            for (EventModeEnum value : EventModeEnum.values()) {
                map.put(value.toByte(), value);
            }
        }

        private byte nCode;

        EventModeEnum(byte mode) {
            nCode = mode;
        }

        public static EventModeEnum fromInt(int nMode) {
            // The int is cut to its low byte first, so 0x1FF becomes 0xFF and yields UNKNOWN_ENUM.
            return map.get((byte) nMode);
        }

        public static EventModeEnum fromByte(byte nMode) {
            return map.get(nMode);
        }

        @Override
        public String toString() {

            return String.valueOf(nCode);
        }

        /**
         * Widens the signed byte, so UNKNOWN_ENUM gives -1, not 255.
         */
        public int toInteger() {
            return nCode;
        }

        public byte toByte() {
            return nCode;
        }
    }
}
