package com.bellezo.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Arrays;

/**
 * The key SDK's transport: the shared BLE connection of com.belmevan.blesdk.ble.BluetoothLeControl
 * for the key at one MAC, handing reports on without their marker byte.
 */
public class BluetoothLeControl extends com.belmevan.blesdk.ble.BluetoothLeControl {

    private Context mContext;
    private BluetoothManager mBluetoothManager;
    private String mMac;
    private byte[] mTransKey = new byte[16];

    public boolean init(Context context, String mac, final BleControlCallback callback) {
        mContext = context;
        mMac = mac;
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return init(mBluetoothManager, new com.belmevan.blesdk.ble.BleControlCallback() {
            @Override
            public void onConnected(String address) {
                callback.onConnected(address);
            }

            @Override
            public void onDisconnect(String address) {
                callback.onDisconnect(address);
            }

            @Override
            public void onReport(String address, byte[] data) {
                callback.onReport(address, Arrays.copyOfRange(data, 1, data.length));
            }

            @Override
            public void onDisplayGattServices(String address, boolean isSuccess) {
                callback.onDisplayGattServices(address, isSuccess);
            }

            @Override
            public void onDescriptorWrite(String address, boolean allSuccess) {
                callback.onDescriptorWrite(address, allSuccess);
            }
        });
    }

    /**
     * Connects to the MAC given to init.
     */
    public boolean connect() {
        return connect(mBluetoothManager, mContext, mMac);
    }

    /**
     * Nothing runs between operations, so there is nothing to pause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        destory();
    }

    /**
     * The MAC given to init.
     */
    public String getmac() {
        return mMac;
    }

    /**
     * MAC of the connected device, or null when none.
     */
    public String getConnectDevice() {
        BluetoothDevice device = getmBluetoothDevice();
        return device == null ? null : device.getAddress();
    }

    /**
     * The session key the key handed out at connect.
     */
    public void setTransKey(byte[] transKey) {
        mTransKey = transKey;
    }
}
