package rayo.logicsdk.ble;

import android.bluetooth.BluetoothDevice;

import rayo.logicsdk.bean.LockCodeClass;

/**
 * The lock SDK's transport: the shared BLE connection of com.belmevan.blesdk.ble.BluetoothLeControl
 * plus the lock codes the native layer speaks with.
 */
public class BluetoothLeControl extends com.belmevan.blesdk.ble.BluetoothLeControl {

    private LockCodeClass mLockCodeClass = new LockCodeClass();

    public LockCodeClass getmLockCodeClass() {
        return mLockCodeClass;
    }

    public void setmLockCodeClass(LockCodeClass lockCodeClass) {
        mLockCodeClass = lockCodeClass;
    }

    /**
     * MAC of the connected device, or null when none.
     */
    public String getmac() {
        BluetoothDevice device = getmBluetoothDevice();
        return device == null ? null : device.getAddress();
    }
}
