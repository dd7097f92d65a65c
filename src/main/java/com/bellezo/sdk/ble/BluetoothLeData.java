/*
 * Holds one Bluetooth device address together with an integer and a byte array, and carries all
 * three across Android Parcel boundaries; writeToParcel and the Parcel constructor must keep the
 * same field order: address, then the int, then the bytes.
 */
package com.bellezo.sdk.ble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙搜索到的数据
 */
public class BluetoothLeData implements Parcelable {
    private String address;
    private int int_data;
    private byte[] bytes_data;

    /**
     * Starts with an integer of 0 and no byte array; the setters fill them in later, and a null
     * array still survives a Parcel round trip as null.
     */
    public BluetoothLeData(String address){
        this.address = address;
        int_data = 0;
        bytes_data = null;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getInt_data() {
        return int_data;
    }

    public void setInt_data(int int_data) {
        this.int_data = int_data;
    }

    public byte[] getBytes_data() {
        return bytes_data;
    }

    public void setBytes_data(byte[] bytes_data) {
        this.bytes_data = bytes_data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor; changing one without the
     * other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeInt(this.int_data);
        dest.writeByteArray(this.bytes_data);
    }

    protected BluetoothLeData(Parcel in) {
        this.address = in.readString();
        this.int_data = in.readInt();
        this.bytes_data = in.createByteArray();
    }

    public static final Parcelable.Creator<BluetoothLeData> CREATOR = new Parcelable.Creator<BluetoothLeData>() {
        @Override
        public BluetoothLeData createFromParcel(Parcel source) {
            return new BluetoothLeData(source);
        }

        @Override
        public BluetoothLeData[] newArray(int size) {
            return new BluetoothLeData[size];
        }
    };
}
