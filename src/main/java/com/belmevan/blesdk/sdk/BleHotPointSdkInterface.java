/*
 * Declares the hot point operations as calls that return nothing. Apart from init, destroy,
 * disconnect and the two connect overloads, the method names match HotPointJni's native entry
 * points. The types differ where plain values stand in for the native ones: a RestartEnum, a
 * String name, a Date.
 */
package com.belmevan.blesdk.sdk;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belmevan.blesdk.bean.RestartEnum;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointCodeClass;
import com.belmevan.blesdk.data.HotPointConnectLocksInfo;
import com.belmevan.blesdk.data.HotPointIPInfo;
import com.belmevan.blesdk.data.HotPointWifiInfo;
import com.belmevan.blesdk.data.TargetServerInfo;

import java.util.Date;

/**
 * Operations whose outcomes arrive through the BleHotPointSdkCallback passed to init.
 */
public interface BleHotPointSdkInterface {

    void init(BluetoothManager bluetoothManager, BleHotPointSdkCallback bleHotPointSdkCallback);

    void destroy();

    void connect(BluetoothManager bluetoothManager, Context context, String mac);

    /**
     * Carries userId just as HotPointJni.connect takes it. setTime is a Date, whereas
     * HotPointJni.setHotPointTime takes whole seconds since the epoch.
     */
    void connect(HotPointCodeClass hotPointCodeClass, BluetoothManager bluetoothManager, Context context, String mac, byte[] userId, Date setTime, boolean isRegister);

    void disconnect();

    void registerHotPoint(HotPointCodeClass hotPointCodeClass);

    void getHotPointInfo();

    void getHotPointNetworkInfo();

    void setHotPointInfo(HotPointBasicInfo hotPointInfo);

    void setHotPointWifiInfo(HotPointWifiInfo hotPointWifiInfo);

    void setHotPointTargetServer(TargetServerInfo targetServer);

    void setHotPointIP(HotPointIPInfo hotPointIPInfo);

    void setConnectLockMac(HotPointConnectLocksInfo hotPointConnectLocksInfo);

    void reset();

    /**
     * HotPointJni.restart takes the int code of a RestartEnum rather than the enum.
     */
    void restart(RestartEnum restartEnum);

    void transmission(byte[] data);

    /**
     * HotPointBleNameInfo turns this name into UTF-8 bytes, and a null name into none.
     */
    void setBleName(String bleName);

    void ping(byte[] ip);

    void setSerialId(HotPointCodeClass hotPointCodeClass, long serialId);

    /**
     * Takes no time, although HotPointJni.setFactoryTime also needs one in whole seconds since the
     * epoch.
     */
    void setFactoryTime(HotPointCodeClass hotPointCodeClass);

    void resetFactory(HotPointCodeClass hotPointCodeClass);
}
