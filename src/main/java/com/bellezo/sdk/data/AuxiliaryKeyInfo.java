/*
 * Holds three small settings (a keep-key flag, an opening side and an angle) and converts them to
 * and from a 4-byte array whose last byte is always 0; the object also travels as an Android
 * Parcelable.
 */
package com.bellezo.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AuxiliaryKeyInfo implements Parcelable {

    public static final int UN_LOCK_KEEY_KEY = 0;
    public static final int LOCK_KEEP_KEY = 1;

    public static final int OPEN_RIGHT = 0;
    public static final int OPEN_LEFT  = 1;

    private int keepKey;
    private int orientation;
    private int angle;

    public AuxiliaryKeyInfo(){
        keepKey     = UN_LOCK_KEEY_KEY;
        orientation = OPEN_RIGHT;
        angle       = 0;
    }

    /**
     * Only a non-null 4-byte array is read, taking bytes 0 to 2 and ignoring byte 3; any other
     * input leaves all three fields at 0, which equals UN_LOCK_KEEY_KEY and OPEN_RIGHT. Bytes are
     * sign-extended, so a byte of 0xB4 gives an angle of -76.
     */
    public AuxiliaryKeyInfo(byte[] data){
        if(null != data && 4 == data.length){
            this.keepKey = data[0];
            this.orientation = data[1];
            this.angle = data[2];
        }
    }

    /**
     *  获取辅助钥匙结构数据信息
     */
    public byte[] getData(){
        // Each value is cut to its low 8 bits, so the -76 above goes back out as 0xB4, and an
        // angle of 300 would go out as 44.
        return new byte[]{(byte) keepKey, (byte) orientation, (byte) angle, (byte) 0};
    }

    protected AuxiliaryKeyInfo(Parcel in) {
        keepKey = in.readInt();
        orientation = in.readInt();
        angle = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keepKey);
        dest.writeInt(orientation);
        dest.writeInt(angle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuxiliaryKeyInfo> CREATOR = new Creator<AuxiliaryKeyInfo>() {
        @Override
        public AuxiliaryKeyInfo createFromParcel(Parcel in) {
            return new AuxiliaryKeyInfo(in);
        }

        @Override
        public AuxiliaryKeyInfo[] newArray(int size) {
            return new AuxiliaryKeyInfo[size];
        }
    };

    public int getKeepKey() {
        return keepKey;
    }

    public void setKeepKey(int keepKey) {
        this.keepKey = keepKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
