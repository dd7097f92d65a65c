package com.belmevan.blesdk.jni;

import com.belmevan.blesdk.ble.BluetoothLeControl;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointBleNameInfo;
import com.belmevan.blesdk.data.HotPointCodeClass;
import com.belmevan.blesdk.data.HotPointConnectLocksInfo;
import com.belmevan.blesdk.data.HotPointIPInfo;
import com.belmevan.blesdk.data.HotPointNetworkInfo;
import com.belmevan.blesdk.data.HotPointWifiInfo;
import com.belmevan.blesdk.data.TargetServerInfo;
import com.belmevan.blesdk.data.TransmissionData;

/**
 * Holds the native entry points, one per hot point operation, each taking the BLE control used
 * for the exchange. Each returns 1 on success and another code on failure.
 */
public class HotPointJni {

    private static volatile HotPointJni mInstance = null;

    public static HotPointJni getmInstance() {
        if (null == mInstance) {
            synchronized (HotPointJni.class) {
                if (null == mInstance) {
                    mInstance = new HotPointJni();
                }
            }
        }
        return mInstance;
    }

    public HotPointJni() {
        System.loadLibrary("bleHotPoint");
    }

    /**
     * SdkInfo reads this to report the native library version.
     */
    public native String version();

    /**
     * Handshake with the code class installed on ble; fills basicInfo from the device.
     */
    public native int connect(BluetoothLeControl ble, HotPointBasicInfo basicInfo, byte[] userId);

    /**
     * time is whole seconds since the epoch.
     */
    public native int setHotPointTime(BluetoothLeControl ble, long time);

    public native int registerHotPoint(BluetoothLeControl ble, HotPointCodeClass codeClass);

    public native int getHotPointInfo(BluetoothLeControl ble, HotPointBasicInfo basicInfo);

    public native int getHotPointNetworkInfo(BluetoothLeControl ble, HotPointNetworkInfo networkInfo);

    public native int setHotPointInfo(BluetoothLeControl ble, HotPointBasicInfo basicInfo);

    public native int setHotPointWifiInfo(BluetoothLeControl ble, HotPointWifiInfo wifiInfo);

    public native int setHotPointTargetServer(BluetoothLeControl ble, TargetServerInfo targetServerInfo);

    public native int setHotPointIP(BluetoothLeControl ble, HotPointIPInfo ipInfo);

    public native int setConnectLockMac(BluetoothLeControl ble, HotPointConnectLocksInfo connectLocksInfo);

    public native int reset(BluetoothLeControl ble);

    /**
     * restartType is a RestartEnum code.
     */
    public native int restart(BluetoothLeControl ble, int restartType);

    public native int transmission(BluetoothLeControl ble, TransmissionData transmissionData);

    public native int setBleName(BluetoothLeControl ble, HotPointBleNameInfo bleNameInfo);

    /**
     * ip is the four IPv4 octets.
     */
    public native int ping(BluetoothLeControl ble, byte[] ip);

    public native int setSerialId(BluetoothLeControl ble, HotPointCodeClass codeClass, long serialId);

    /**
     * factoryTime is whole seconds since the epoch.
     */
    public native int setFactoryTime(BluetoothLeControl ble, HotPointCodeClass codeClass, long factoryTime);

    public native int resetFactory(BluetoothLeControl ble, HotPointCodeClass codeClass, long factoryTime);
}
