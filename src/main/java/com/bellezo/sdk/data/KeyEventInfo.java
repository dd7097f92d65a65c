/*
 * Collects device event records for one key. Each raw record is parsed into an EventInfo, given
 * the holder's keyId when the record carries none, appended to the list, and then passed with the
 * current pos and count to the subclass hook. pos, count and keyId are plain values set by the
 * caller; parsing does not change them. EventInfo decodes three record lengths (11, 12 and 33
 * bytes), and both classes cross process boundaries as Android Parcelables.
 */
package com.bellezo.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class KeyEventInfo implements Parcelable {
    private List<EventInfo> eventList;
    private int             count;
    private int             pos;
    private int             keyId;

    public KeyEventInfo(){
        eventList = new ArrayList<EventInfo>();
    }

    protected KeyEventInfo(Parcel in) {
        eventList = in.createTypedArrayList(EventInfo.CREATOR);
        count = in.readInt();
        pos = in.readInt();
        keyId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(eventList);
        dest.writeInt(count);
        dest.writeInt(pos);
        dest.writeInt(keyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 添加事件
     *
     * @param event
     *            事件
     */
    public void addEvent(byte[] event) {
        EventInfo eventInfo = new EventInfo(event);
        // A parsed record whose keyId is 0 takes this holder's keyId; every 33-byte record and
        // every unrecognized length falls into this case.
        if (0 == eventInfo.keyId) {
            eventInfo.keyId = this.keyId;
        }
        eventList.add(eventInfo);

        // The hook runs after the event is already in eventList, so a subclass sees it included in
        // getEventList.
        addEvent(pos, count, eventInfo);
    }

    /**
     * @return the eventList
     */
    public List<EventInfo> getEventList() {
        return eventList;
    }

    /**
     * @param eventList
     *            the eventList to set
     */
    public void setEventList(List<EventInfo> eventList) {
        this.eventList = eventList;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @param count
     *            the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the pos
     */
    public int getPos() {
        return pos;
    }

    /**
     * @param pos
     *            the pos to set
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * Called once per added event; subclasses receive pos and count as last set, not values
     * derived from the list size.
     */
    protected abstract void addEvent(int pos, int count, EventInfo eventInfo);

    public static class EventInfo implements Parcelable {
        public int  keyId;
        public int  lockId;
        public Date time;
        public int  event;
        public byte[] data;
        public String taskId;

        public EventInfo() {
            this.keyId = 0;
            this.lockId = 0;
            this.time = new Date();
            this.event = 0;
            this.data = null;
            this.taskId = "";
        }

        /**
         * Records of any length other than 11, 12 or 33 leave every field at its Java default, so
         * time, data and taskId stay null rather than taking the values of the no-argument
         * constructor.
         */
        public EventInfo(byte[] data) {
            byte[] temp = null;

            // 12-byte layout: 0-1 keyId, byte 2 skipped, 3-4 lockId, 5-10 time, 11 event; the 6
            // time bytes are hex-encoded into a string before TimeUtils turns them into a Date.
            if (12 == data.length) {
                temp = new byte[2];
                System.arraycopy(data, 0, temp, 0, 2);
                this.keyId = DataFormatUtils.byteArrayToInt(temp);
                System.arraycopy(data, 3, temp, 0, 2);
                this.lockId = DataFormatUtils.byteArrayToInt(temp);
                temp = new byte[6];
                System.arraycopy(data, 5, temp, 0, 6);
                this.time = TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(temp));
                // The event byte is sign-extended, so codes from 0x80 upward become negative ints.
                this.event = data[11];
            }else if (11 == data.length) {
                temp = new byte[2];
                System.arraycopy(data, 0, temp, 0, 2);
                this.keyId = DataFormatUtils.byteArrayToInt(temp);
                this.event = data[10];

                // 读锁类事件携带数据，其余事件携带锁Id和时间
                switch (this.event){
                    // For these payload codes lockId stays 0 and time stays null; for example,
                    // event 16 copies bytes 2-5 into a 4-byte data array.
                    case 10: // READ_LOCK_ID
                        this.data = new byte[4];
                        System.arraycopy(data, 2, this.data, 0, 4);
                        break;
                    case 11: // READ_LOCK_NUMBER
                        this.data = new byte[8];
                        System.arraycopy(data, 2, this.data, 0, 8);
                        break;
                    case 12: // READ_LOCK_VERSION
                        this.data = new byte[8];
                        System.arraycopy(data, 2, this.data, 0, 8);
                        break;
                    case 16: // READ_LOCK_ANGLE
                        this.data = new byte[4];
                        System.arraycopy(data, 2, this.data, 0, 4);
                        break;
                    default:
                        // temp is still the 2-byte array from above, so this reads lockId from
                        // bytes 2-3 and then time from bytes 4-9.
                        System.arraycopy(data, 2, temp, 0, 2);
						this.lockId = DataFormatUtils.byteArrayToInt(temp);
						temp = new byte[6];
                        System.arraycopy(data, 4, temp, 0, 6);
                        this.time = TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(temp));
                        break;
                }
            }

            // 33-byte layout: 0-23 task id text, 24-25 lockId, 26-31 time, 32 event; the text is
            // decoded with the default charset and trimmed, which strips leading and trailing
            // spaces and control characters such as zero bytes.
            if(33 == data.length){
                temp = new byte[2];
                System.arraycopy(data, 0, temp, 0, 2);
                this.taskId = new String(data, 0, 24).trim();
                System.arraycopy(data, 24, temp, 0, 2);
                this.lockId = DataFormatUtils.byteArrayToInt(temp);
                temp = new byte[6];
                System.arraycopy(data, 26, temp, 0, 6);
                this.time = TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(temp));
                this.event = data[32];
            }
        }

        /**
         * Reads in the same order writeToParcel writes; time travels as a Serializable Date and
         * may be null.
         */
        protected EventInfo(Parcel in) {
            keyId = in.readInt();
            lockId = in.readInt();
            time = (Date) in.readSerializable();
            event = in.readInt();
            data = in.createByteArray();
            taskId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(keyId);
            dest.writeInt(lockId);
            dest.writeSerializable(time);
            dest.writeInt(event);
            dest.writeByteArray(data);
            dest.writeString(taskId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
            @Override
            public EventInfo createFromParcel(Parcel in) {
                return new EventInfo(in);
            }

            @Override
            public EventInfo[] newArray(int size) {
                return new EventInfo[size];
            }
        };
    }
}
