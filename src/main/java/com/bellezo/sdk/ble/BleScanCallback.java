package com.bellezo.sdk.ble;

import android.bluetooth.BluetoothDevice;

/**
 * bluetooth scan callBack
 */
public interface BleScanCallback {

    /**
     * finish scan device
     */
    void finishScan();

    /**
     *  find device callback
     *
     * @param device bluetooth device
     * @param rssi rssi
     * @param scanRecord device bluetooth scan information
     */
    void findBle(BluetoothDevice device, int rssi, byte[] scanRecord);

}
