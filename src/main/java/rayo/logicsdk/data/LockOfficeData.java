/*
 * Models a lock's office mode as one mode value plus a list of time windows, each window packing
 * its mode, weekdays and a from/to time into five bytes. The full record is the mode in byte 0,
 * the window count in byte 1, then five bytes per window. toBytes and fromBytes handle the record
 * whole, while the get/set OfficeModeBytes and OfficeTimeBytes pairs handle the two-byte head and
 * the window bytes separately. fromBytes replaces the list, but setOfficeTimeBytes appends to it,
 * so the split path needs an empty list first.
 */
package rayo.logicsdk.data;

import java.util.ArrayList;
import java.util.List;

import rayo.logicsdk.bean.OfficeModeEnum;
import rayo.logicsdk.bean.OfficeTimeModeEnum;
import rayo.logicsdk.utils.DataFormatUtils;

public class LockOfficeData {
    private OfficeModeEnum mOfficeModeEnum = OfficeModeEnum.NORMAL_MODE_ENUM;
    private List<OfficeTimezone> mOfficeTimezoneList = new ArrayList<>();

    public OfficeModeEnum getOfficeModeEnum() {
        return mOfficeModeEnum;
    }

    public void setOfficeModeEnum(OfficeModeEnum mOfficeModeEnum) {
        this.mOfficeModeEnum = mOfficeModeEnum;
    }

    public List<OfficeTimezone> getOfficeTimezoneList() {
        return mOfficeTimezoneList;
    }

    public void setOfficeTimezoneList(List<OfficeTimezone> mOfficeTimezoneList) {
        this.mOfficeTimezoneList = mOfficeTimezoneList;
    }

    public byte[] getOfficeModeBytes() {
        byte[] bytes = new byte[2];
        bytes[0] = mOfficeModeEnum.toByte();
        // The count keeps only its low byte, so 256 windows give a count of 0.
        bytes[1] = (byte) (mOfficeTimezoneList.size()&0xFF);
        return bytes;
    }

    public byte[] getOfficeTimeBytes() {
        // Window records are laid end to end with no head, and an empty list gives an empty array.
        byte[] bytes = new byte[5*mOfficeTimezoneList.size()];
        for (int i=0;i<mOfficeTimezoneList.size();i++){
            System.arraycopy(mOfficeTimezoneList.get(i).toBytes(), 0, bytes, (i*5), 5);
        }
        return bytes;
    }

    public byte[] toBytes() {
        // The length is 2 plus 5 per window. Each window still gets written even when the count
        // byte has wrapped, and fromBytes then reads only the wrapped count.
        byte[] bytes = new byte[2+5*mOfficeTimezoneList.size()];
        bytes[0] = mOfficeModeEnum.toByte();
        bytes[1] = (byte) (mOfficeTimezoneList.size()&0xFF);
        for (int i=0;i<mOfficeTimezoneList.size();i++){
            System.arraycopy(mOfficeTimezoneList.get(i).toBytes(), 0, bytes, 2+(i*5), 5);
        }
        return bytes;
    }

    public void setOfficeModeBytes(byte[] bytes) {
        // The check admits a bare 2-byte head or a full record (7, 12, ...), but only byte 0 is
        // read and the count is ignored.
        if ((null!=bytes)&&(bytes.length%5 == 2)) {
            this.mOfficeModeEnum = OfficeModeEnum.fromByte(bytes[0]);
        }
    }

    public void setOfficeTimeBytes(byte[] bytes) {
        // Any multiple of five is accepted, including zero. Each five-byte slice becomes one
        // window.
        if ((null!=bytes)&&(bytes.length%5 == 0)) {
            for (int i=0;i<bytes.length/5;i++){
                byte[] recordBytes = new byte[5];
                System.arraycopy(bytes, i*5, recordBytes, 0, 5);
                OfficeTimezone officeTimezone = new OfficeTimezone();
                officeTimezone.fromBytes(recordBytes);
                // Windows are appended to the current list, so calling this twice with the same
                // bytes doubles each entry.
                mOfficeTimezoneList.add(officeTimezone);
            }
        }
    }

    public void fromBytes(byte[] bytes) {
        if ((null != bytes) && (bytes.length % 5 == 2)) {
            // A new list replaces the old one, so a list obtained earlier from
            // getOfficeTimezoneList no longer reflects this object.
            this.mOfficeTimezoneList = new ArrayList<>();
            this.mOfficeModeEnum = OfficeModeEnum.fromByte(bytes[0]);
            // The loop trusts the count in byte 1, not the array length. With 12 bytes and a count
            // of 3, the third copy starts at 12 and throws ArrayIndexOutOfBoundsException after
            // the mode and two windows are already set. A smaller count leaves trailing records
            // unread.
            for (int i = 0; i < (bytes[1]&0xFF); i++) {
                byte[] recordBytes = new byte[5];
                System.arraycopy(bytes, i*5+2, recordBytes, 0, 5);
                OfficeTimezone officeTimezone = new OfficeTimezone();
                officeTimezone.fromBytes(recordBytes);
                this.mOfficeTimezoneList.add(officeTimezone);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("OfficeModeEnum:%s\n", this.mOfficeModeEnum));
        stringBuilder.append(String.format("OfficeModeCount:%d\n", this.mOfficeTimezoneList.size()));
        for (int i = 0; i < this.mOfficeTimezoneList.size(); i++) {
            stringBuilder.append(String.format("%d: %s\n", i + 1, this.mOfficeTimezoneList.get(i).toString()));
        }
        return stringBuilder.toString();
    }

    public static class OfficeTimezone{
        /**
         * A new window uses TIMEZONE_MODE_ENUM, runs from 0:00 to 0:00 and covers all seven days.
         */
        private OfficeTimeModeEnum mOfficeTimeModeEnum = OfficeTimeModeEnum.TIMEZONE_MODE_ENUM;
        private OfficeTime mFrom = new OfficeTime();
        private OfficeTime mTo = new OfficeTime();
        private boolean mSu = true;
        private boolean mMo = true;
        private boolean mTu = true;
        private boolean mWe = true;
        private boolean mTh = true;
        private boolean mFr = true;
        private boolean mSa = true;

        public OfficeTimeModeEnum getOfficeTimeModeEnum() {
            return mOfficeTimeModeEnum;
        }

        public void setOfficeTimeModeEnum(OfficeTimeModeEnum mOfficeTimeModeEnum) {
            this.mOfficeTimeModeEnum = mOfficeTimeModeEnum;
        }

        public OfficeTime getFrom() {
            return mFrom;
        }

        public void setFrom(OfficeTime mFrom) {
            this.mFrom = mFrom;
        }

        public OfficeTime getTo() {
            return mTo;
        }

        public void setTo(OfficeTime mTo) {
            this.mTo = mTo;
        }

        public boolean isSu() {
            return mSu;
        }

        public void setSu(boolean mSu) {
            this.mSu = mSu;
        }

        public boolean isMo() {
            return mMo;
        }

        public void setMo(boolean mMo) {
            this.mMo = mMo;
        }

        public boolean isTu() {
            return mTu;
        }

        public void setTu(boolean mTu) {
            this.mTu = mTu;
        }

        public boolean isWe() {
            return mWe;
        }

        public void setWe(boolean mWe) {
            this.mWe = mWe;
        }

        public boolean isTh() {
            return mTh;
        }

        public void setTh(boolean mTh) {
            this.mTh = mTh;
        }

        public boolean isFr() {
            return mFr;
        }

        public void setFr(boolean mFr) {
            this.mFr = mFr;
        }

        public boolean isSa() {
            return mSa;
        }

        public void setSa(boolean mSa) {
            this.mSa = mSa;
        }

        public byte[] toBytes() {
            byte[] bytes = new byte[5];
            // Byte 0 holds the mode, byte 1 the weekdays and bytes 2..4 the two times.
            bytes[0] = this.mOfficeTimeModeEnum.toByte();
            // weekday bits: Sa in bit 6 down to Su in bit 0
            byte weekValue = mSa?(byte)1:(byte)0;
            weekValue = (byte) (mFr?weekValue<<1 | 1:weekValue<<1);
            weekValue = (byte) (mTh?weekValue<<1 | 1:weekValue<<1);
            weekValue = (byte) (mWe?weekValue<<1 | 1:weekValue<<1);
            weekValue = (byte) (mTu?weekValue<<1 | 1:weekValue<<1);
            weekValue = (byte) (mMo?weekValue<<1 | 1:weekValue<<1);
            weekValue = (byte) (mSu?weekValue<<1 | 1:weekValue<<1);
            bytes[1] = weekValue;
            // Each time is taken as minutes since midnight (hour*60+minute) and passed to toBinary
            // with width 12, which covers up to 4095 minutes.
            String fromBits = DataFormatUtils.toBinary(mFrom.getTime(),12);
            String toBits = DataFormatUtils.toBinary(mTo.getTime(),12);
            // The from time fills the high 12 bits and the to time the low 12. For example, 08:00
            // to 17:30 is 480 and 1050, giving 480*4096+1050 = 0x1E041A.
            int timeValue = Integer.parseInt(fromBits+toBits,2);
            byte[] timeBytes = DataFormatUtils.intToByteArray(timeValue,3);
            System.arraycopy(timeBytes, 0, bytes, 2, 3);
            return bytes;
        }

        public void fromBytes(byte[] bytes) {
            // Any other length leaves the window unchanged.
            if ((null != bytes) && (bytes.length == 5)) {
                this.mOfficeTimeModeEnum = OfficeTimeModeEnum.fromByte(bytes[0]);
                // Index 0 of the eight-digit string is bit 7 and is skipped. Indexes 1..7 map to
                // Sa down to Su, mirroring toBytes.
                String weekString = DataFormatUtils.toBinary(bytes[1]&0xFF, 8);
                this.mSa = weekString.substring(1,2).equals("1");
                this.mFr = weekString.substring(2,3).equals("1");
                this.mTh = weekString.substring(3,4).equals("1");
                this.mWe = weekString.substring(4,5).equals("1");
                this.mTu = weekString.substring(5,6).equals("1");
                this.mMo = weekString.substring(6,7).equals("1");
                this.mSu = weekString.substring(7,8).equals("1");
                // The bytes are joined in the order 4, 3, 2, so bytes[4] is the most significant.
                // The value 0x1E041A is therefore read from bytes 2..4 = 1A 04 1E.
                String timeString = DataFormatUtils.toBinary(bytes[4]&0xFF,8)+DataFormatUtils.toBinary(bytes[3]&0xFF,8)+DataFormatUtils.toBinary(bytes[2]&0xFF,8);
                // The first 12 bits are the from time and the last 12 the to time. setTime splits
                // 1050 into 17 h 30 min.
                mFrom.setTime(Integer.parseInt(timeString.substring(0,12),2));
                mTo.setTime(Integer.parseInt(timeString.substring(12,24),2));
            }
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(String.format("OfficeTimeModeEnum:%s;", this.mOfficeTimeModeEnum));
            // Minutes are not zero-padded, so 08:05 prints as "8:5".
            stringBuilder.append(String.format("From:%d:%d;", this.mFrom.getHour(),this.mFrom.getMinute()));
            stringBuilder.append(String.format("To:%d:%d;", this.mTo.getHour(),this.mTo.getMinute()));
            stringBuilder.append(String.format("Su:%s;", this.isSu()));
            stringBuilder.append(String.format("Mo:%s;", this.isMo()));
            stringBuilder.append(String.format("Tu:%s;", this.isTu()));
            stringBuilder.append(String.format("We:%s;", this.isWe()));
            stringBuilder.append(String.format("Th:%s;", this.isTh()));
            stringBuilder.append(String.format("Fr:%s;", this.isFr()));
            stringBuilder.append(String.format("Sa:%s;", this.isSa()));
            return stringBuilder.toString();
        }
    }

    /**
     * Hour and minute are stored as given, with no range check. toMinute and getTime both return
     * hour*60+minute, and setTime splits a minute count back into the two fields.
     */
    public static class OfficeTime {
        private int mHour = 0;
        private int mMinute = 0;

        public OfficeTime() {

        }

        public OfficeTime(int mHour, int mMinute) {
            this.mHour = mHour;
            this.mMinute = mMinute;
        }

        public int getHour() {
            return mHour;
        }

        public void setHour(int mHour) {
            this.mHour = mHour;
        }

        public int getMinute() {
            return mMinute;
        }

        public void setMinute(int mMinute) {
            this.mMinute = mMinute;
        }

        public int toMinute() {
            return this.mHour * 60 + this.mMinute;
        }

        public int getTime(){
            return this.mHour * 60 + this.mMinute;
        }

        public void setTime(int time) {
            // These are integer division and remainder, so 1050 gives hour 17 and minute 30. A
            // negative count gives a negative hour or minute.
            this.mHour = (time/60);
            this.mMinute = (time%60);
        }
    }
}
