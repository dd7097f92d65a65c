/*
 * Carries a single blacklist byte array, which defaults to 20 bytes of 0xFF, and passes it through
 * an Android Parcel unchanged.
 */
package com.bellezo.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackListKeyInfo implements Parcelable {

    /**
     * The getter hands out this same array, so writes into the returned bytes change this object;
     * setBlackList stores whatever array it gets, of any length.
     */
    private byte[] blackList = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    public BlackListKeyInfo(){}

    /**
     * Reads back exactly the array that writeToParcel wrote, with its original length, or null if
     * null was written.
     */
    protected BlackListKeyInfo(Parcel in) {
        blackList = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(blackList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlackListKeyInfo> CREATOR = new Creator<BlackListKeyInfo>() {
        @Override
        public BlackListKeyInfo createFromParcel(Parcel in) {
            return new BlackListKeyInfo(in);
        }

        @Override
        public BlackListKeyInfo[] newArray(int size) {
            return new BlackListKeyInfo[size];
        }
    };

    public byte[] getBlackList() {
        return blackList;
    }

    public void setBlackList(byte[] blackList) {
        this.blackList = blackList;
    }
}
