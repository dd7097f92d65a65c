/*
 * Holds one lock report (a time, an event type, four component status values and a card id) and
 * fills the time, event and card id from a 10-byte record. setReportFromBytes reads seconds at
 * bytes 0..3, the event at byte 4 and the card id at 6..9, leaving byte 5 unread. The four status
 * fields keep NO_STATUS_ENUM unless their setters are called. toString prints every field.
 */
package rayo.logicsdk.data;

import java.util.Date;

import rayo.logicsdk.bean.LockEventEnum;
import rayo.logicsdk.bean.LockStatusEnum;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.TimeUtils;

public class LockReportData {
    /**
     * These defaults stand until parsing or a setter changes them: the epoch, UN_KNOW_ENUM,
     * NO_STATUS_ENUM for each status and an empty card id.
     */
    private Date reportTime = new Date(0);
    private LockEventEnum mLockEventEnum = LockEventEnum.UN_KNOW_ENUM;
    private LockStatusEnum cylinderStatus = LockStatusEnum.NO_STATUS_ENUM;
    private LockStatusEnum tongueStatus = LockStatusEnum.NO_STATUS_ENUM;
    private LockStatusEnum handelStatus = LockStatusEnum.NO_STATUS_ENUM;
    private LockStatusEnum magnetismStatus = LockStatusEnum.NO_STATUS_ENUM;
    private String mCardId = "";

    public Date getReportTime() {
        return reportTime;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }

    public LockEventEnum getLockEventEnum() {
        return mLockEventEnum;
    }

    public void setLockEventEnum(LockEventEnum mLockEventEnum) {
        this.mLockEventEnum = mLockEventEnum;
    }

    public LockStatusEnum getCylinderStatus() {
        return cylinderStatus;
    }

    public void setCylinderStatus(LockStatusEnum cylinderStatus) {
        this.cylinderStatus = cylinderStatus;
    }

    public LockStatusEnum getTongueStatus() {
        return tongueStatus;
    }

    public void setTongueStatus(LockStatusEnum tongueStatus) {
        this.tongueStatus = tongueStatus;
    }

    public LockStatusEnum getHandelStatus() {
        return handelStatus;
    }

    public void setHandelStatus(LockStatusEnum handelStatus) {
        this.handelStatus = handelStatus;
    }

    public LockStatusEnum getMagnetismStatus() {
        return magnetismStatus;
    }

    public void setMagnetismStatus(LockStatusEnum magnetismStatus) {
        this.magnetismStatus = magnetismStatus;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String mCardId) {
        this.mCardId = mCardId;
    }

    public void setReportFromBytes(byte[] bytes) {
        // A null array or any length other than 10 is ignored, and the fields keep their values.
        if ((null != bytes) && (bytes.length == 10)) {
            // The wire value counts seconds, which are scaled to milliseconds for Date.
            setReportTime(new Date(DataFormatUtils.FourBytesToLong(bytes,0) * 1000L));
            setLockEventEnum(LockEventEnum.fromByte(bytes[4]));
            byte[] cardBytes = new byte[4];
            System.arraycopy(bytes, 6, cardBytes, 0, 4);
            // The card id is stored as the HexUtil.encodeHexStr text of bytes 6..9, taken in wire
            // order.
            setCardId(HexUtil.encodeHexStr(cardBytes));
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(24);
        // The report time is formatted by TimeUtils.dateToNotYMDHM, and the status lines print the
        // enum constants as they are.
        stringBuilder.append(String.format("reportTime:%s\n", TimeUtils.dateToNotYMDHM(reportTime)));
        stringBuilder.append(String.format("EventType:%s\n", mLockEventEnum));
        stringBuilder.append(String.format("CylinderStatus:%s\n", cylinderStatus));
        stringBuilder.append(String.format("TongueStatus:%s\n", tongueStatus));
        stringBuilder.append(String.format("HandelStatus:%s\n", handelStatus));
        stringBuilder.append(String.format("MagnetismStatus:%s\n", magnetismStatus));
        stringBuilder.append(String.format("CardId:%s\n",mCardId));
        return stringBuilder.toString();
    }
}
