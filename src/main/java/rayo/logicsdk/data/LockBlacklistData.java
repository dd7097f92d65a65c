package rayo.logicsdk.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

/**
 * Blacklist for a lock. The lock reports each item it stores through setBlacklist; a search adds
 * the items it finds to the list.
 */
public abstract class LockBlacklistData {

    private List<BlacklistData> mBlacklistData = new ArrayList<>();

    public List<BlacklistData> getBlacklistData() {
        return mBlacklistData;
    }

    public void setBlacklistData(List<BlacklistData> lBlacklistData) {
        mBlacklistData = lBlacklistData;
    }

    /**
     * Called per item stored, pos counting from 1 up to count.
     */
    public abstract void setBlacklist(int count, int pos, BlacklistData blacklistData);

    /**
     * One item as a lock keeps it: the ID in the 12-hex-digit form of LockEventData.EventData, its
     * mode and the time it is valid from and to.
     */
    public static class BlacklistData {
        private LockEventData.EventModeEnum mEventModeEnum = LockEventData.EventModeEnum.USER_ID_ENUM;
        private String id = "";
        private Date beginTime = new Date(0);
        private Date endTime = new Date(0);

        public LockEventData.EventModeEnum getEventModeEnum() {
            return mEventModeEnum;
        }

        public void setEventModeEnum(LockEventData.EventModeEnum eventModeEnum) {
            mEventModeEnum = eventModeEnum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
         * 15 bytes: [0] mode, [1..6] ID (left-padded with '0' to 12 hex digits), [7..10] begin and
         * [11..14] end in seconds.
         */
        public byte[] toBytes() {
            byte[] bytes = new byte[15];
            bytes[0] = mEventModeEnum.toByte();
            System.arraycopy(HexUtil.decodeHex(String.format("%12s", id).replace(' ', '0').toCharArray()), 0, bytes, 1, 6);
            System.arraycopy(DataFormatUtils.longToByteArray(beginTime.getTime() / 1000, 4), 0, bytes, 7, 4);
            System.arraycopy(DataFormatUtils.longToByteArray(endTime.getTime() / 1000, 4), 0, bytes, 11, 4);
            return bytes;
        }

        /**
         * Reads an exact 15-byte record as toBytes writes it; anything else is ignored.
         */
        public void fromBytes(byte[] bytes) {
            if ((null != bytes) && (bytes.length == 15)) {
                mEventModeEnum = LockEventData.EventModeEnum.fromByte(bytes[0]);
                byte[] idBytes = new byte[6];
                System.arraycopy(bytes, 1, idBytes, 0, 6);
                id = HexUtil.encodeHexStr(idBytes);
                beginTime = new Date(DataFormatUtils.FourBytesToLong(bytes, 7) * 1000L);
                endTime = new Date(DataFormatUtils.FourBytesToLong(bytes, 11) * 1000L);
            }
        }
    }
}
