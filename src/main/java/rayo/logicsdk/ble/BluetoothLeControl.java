package rayo.logicsdk.ble;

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
}
