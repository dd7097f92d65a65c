/*
 * Gives one shared handle on the native key library. getmInstance builds it once, and building it
 * loads the belleZoKey library, so that load comes before any native method here can run. Apart
 * from version, each operation takes the BLE control that carries the exchange and a KeyBasicInfo.
 * Some also take one of the data objects whose getData builds the bytes for that key type.
 */
package com.bellezo.sdk.jni;

import com.bellezo.sdk.ble.BluetoothLeControl;
import com.bellezo.sdk.data.AuxiliaryKeyInfo;
import com.bellezo.sdk.data.BlackListKeyInfo;
import com.bellezo.sdk.data.KeyBasicInfo;
import com.bellezo.sdk.data.KeyEventInfo;
import com.bellezo.sdk.data.OnlineOpenInfo;
import com.bellezo.sdk.data.SettingKeyInfo;
import com.bellezo.sdk.data.SystemCodeKeyInfo;
import com.bellezo.sdk.data.UserKeyInfo;

/**
 * Holds the native entry points, one per key operation, each taking the BLE control used for the
 * exchange. Each returns 1 on success and another code on failure.
 */
public class BelleZoJni {

    /**
     * Volatile, so the double-checked locking in getmInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BelleZoJni mInstance = null;

    public static BelleZoJni getmInstance() {
        // The first null check skips the lock once the instance exists. The second one, made under
        // the class lock, means two racing threads create only one instance.
        if (null == mInstance) {
            synchronized (BelleZoJni.class) {
                if (null == mInstance) {
                    mInstance = new BelleZoJni();
                }
            }
        }
        return mInstance;
    }

    /**
     * Public, so code can also construct instances directly. A second System.loadLibrary call for
     * a library this class loader has already loaded does nothing.
     */
    public BelleZoJni() {
        // Throws UnsatisfiedLinkError if the library cannot be found, so getmInstance and SdkInfo
        // fail with it.
        System.loadLibrary("belleZoKey");
    }

    /**
     * SdkInfo reads this as the native library's version string.
     */
    public native String version();

    public native int connect(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int registerKey(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int getKeyInfo(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int resetKey(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int settingKey(BluetoothLeControl ble, KeyBasicInfo basicInfo, SettingKeyInfo settingKeyInfo);

    public native int systemCodeKey(BluetoothLeControl ble, KeyBasicInfo basicInfo, SystemCodeKeyInfo systemCodeKeyInfo);

    public native int engineerKey(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int emergencyKey(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int eventKey(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int readLockIdKey(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int readLockNumberKey(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    public native int blackListKey(BluetoothLeControl ble, KeyBasicInfo basicInfo, BlackListKeyInfo blackListKeyInfo);

    /**
     * userKeyInfo is abstract, so the caller supplies progressBack, which reports each part of
     * getData as it is written.
     */
    public native int userKey(BluetoothLeControl ble, KeyBasicInfo basicInfo, UserKeyInfo userKeyInfo);

    public native int onlineOpen(BluetoothLeControl ble, KeyBasicInfo basicInfo, OnlineOpenInfo onlineOpenInfo);

    public native int auxiliaryKey(BluetoothLeControl ble, KeyBasicInfo basicInfo, AuxiliaryKeyInfo auxiliaryKeyInfo);

    /**
     * Takes the same AuxiliaryKeyInfo type as auxiliaryKey.
     */
    public native int advancedKey(BluetoothLeControl ble, KeyBasicInfo basicInfo, AuxiliaryKeyInfo auxiliaryKeyInfo);

    public native int electricity(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    /**
     * type 0 reads the events as 12-byte records, any other type as 33-byte records with the task.
     */
    public native int readKeyEvents(BluetoothLeControl ble, KeyBasicInfo basicInfo, KeyEventInfo keyEventInfo, int type);

    public native int cleanKeyEvent(BluetoothLeControl ble, KeyBasicInfo basicInfo);

    /**
     * Decodes a report of length bytes into one event added to keyEventInfo.
     */
    public native int keyReport(BluetoothLeControl ble, KeyBasicInfo basicInfo, byte[] report, int length, KeyEventInfo keyEventInfo);
}
