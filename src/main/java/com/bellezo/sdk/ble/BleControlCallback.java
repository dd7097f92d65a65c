package com.bellezo.sdk.ble;

/**
 * The key SDK's transport callback: the hot point transport's callback plus the service and RSSI
 * notices. onReport gets the 19 bytes of a report, its marker byte taken off.
 */
public interface BleControlCallback extends com.belmevan.blesdk.ble.BleControlCallback {

    void onServiceConnected();

    void onServiceDisconnected();

    void onReadRssi(String address, int rssi);
}
