/*
 * Java entry point to the native library bleLogicLock: a lazily created singleton loads the
 * library, and every other method is implemented in native code. Each lock operation takes the
 * BluetoothLeControl link plus the data objects it needs and returns an int status, with the data
 * objects passed by reference so native code can read or fill them. No argument checks happen on
 * the Java side, so null handling and status meanings are decided natively.
 */
package rayo.logicsdk.jni;

import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.bean.LockTimeClass;
import rayo.logicsdk.ble.BluetoothLeControl;
import rayo.logicsdk.data.LockBasicInfo;
import rayo.logicsdk.data.LockBlacklistData;
import rayo.logicsdk.data.LockBleOpenData;
import rayo.logicsdk.data.LockCalendarData;
import rayo.logicsdk.data.LockEventData;
import rayo.logicsdk.data.LockHotPointData;
import rayo.logicsdk.data.LockKeyboardData;
import rayo.logicsdk.data.LockOfficeData;
import rayo.logicsdk.data.LockPermissionData;
import rayo.logicsdk.data.LockReportData;
import rayo.logicsdk.data.LockResetData;
import rayo.logicsdk.data.LockStatusData;
import rayo.logicsdk.data.ReaderData;

public class BleLockJni {

    /**
     * Volatile makes the instance written inside the lock visible fully constructed to threads
     * that read it without locking.
     */
    private static volatile BleLockJni mInstance = null;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from constructing twice.
     */
    public static BleLockJni getmInstance() {
        if (null == mInstance) {
            synchronized (BleLockJni.class) {
                if (null == mInstance) {
                    mInstance = new BleLockJni();
                }
            }
        }
        return mInstance;
    }

    /**
     * The constructor is public, so direct construction bypasses the singleton; repeated
     * System.loadLibrary calls with the same name are ignored by the JVM, and a missing library
     * throws UnsatisfiedLinkError here.
     */
    public BleLockJni() {
        System.loadLibrary("bleLogicLock");
    }

    /**
     * Read by SdkInfo to report the native library version.
     */
    public native String version();

    /**
     * The password is passed as raw bytes and basicInfo is handed over as an object the native
     * side can use during the connection.
     */
    public native int connect(BluetoothLeControl ble, LockBasicInfo basicInfo,byte[] pwd);

    public native int cleanAllCalendar(BluetoothLeControl ble);

    public native int setCalendar(BluetoothLeControl ble,LockCalendarData calendarData);

    public native int setLockTime(BluetoothLeControl ble,LockTimeClass timeClass);

    public native int getLockStatus(BluetoothLeControl ble,LockStatusData statusData);

    public native int resetLock(BluetoothLeControl ble,LockResetData resetData);

    /**
     * Both factory resets take a code class and a long factory time; the unit of that time is
     * decided by native code.
     */
    public native int resetFactory(BluetoothLeControl ble,LockCodeClass codeClass,long factoryTime);

    public native int resetNobFactory(BluetoothLeControl ble, LockCodeClass codeClass, long factoryTime);

    public native int getLockEvent(BluetoothLeControl ble,LockEventData lockEventData);

    public native int setKeyboardInfo(BluetoothLeControl ble,LockKeyboardData keyboardData);

    public native int getKeyboardInfo(BluetoothLeControl ble,LockKeyboardData keyboardData);

    public native int setBlacklist(BluetoothLeControl ble,LockBlacklistData blacklistData);

    public native int cleanBlacklist(BluetoothLeControl ble);

    /**
     * The find calls take one nested entry object as the query alongside the outer data object,
     * for both blacklist and permission lookups.
     */
    public native int findLockBlacklist(BluetoothLeControl ble, LockBlacklistData.BlacklistData blacklistParam,LockBlacklistData lockBlacklistData);
    public native int cleanLockPermission(BluetoothLeControl ble);

    public native int findLockPermission(BluetoothLeControl ble, LockPermissionData.PermissionData permissionParam,LockPermissionData permissionData);

    public native int setLockPermission(BluetoothLeControl ble,LockPermissionData permissionData);

    public native int cleanLockEvent(BluetoothLeControl ble);
    public native int getLockOfficeMode(BluetoothLeControl ble,LockOfficeData officeData);
    public native int setLockOfficeMode(BluetoothLeControl ble,LockOfficeData officeData);
    public native int getLockHotPoint(BluetoothLeControl ble,LockHotPointData hotPointData);
    public native int setLockHotPoint(BluetoothLeControl ble,LockHotPointData hotPointData);
    public native int checkHotPoint(BluetoothLeControl ble,LockHotPointData hotPointData);
    public native int getLockInfo(BluetoothLeControl ble,LockBasicInfo basicInfo);
    public native int setLockInfo(BluetoothLeControl ble,LockBasicInfo basicInfo);
    /**
     * Receives a ReaderData, which offers setReaderInfoFromBytes for turning a 68-byte reply into
     * two reader records.
     */
    public native int getReaderInfo(BluetoothLeControl ble,ReaderData readerData);
    /**
     * Takes a reader id and a serial id as separate integers rather than a data object.
     */
    public native int setReadInfo(BluetoothLeControl ble, LockCodeClass codeClass, int readId, long serialId);
    public native int lockReport(BluetoothLeControl ble,byte[] serialId,int type,LockReportData reportData);
    public native int setCylinderSySCode(BluetoothLeControl ble,byte[] sysCode,byte[] cylinderCode);
    public native int readCardByCylinder(BluetoothLeControl ble,int readId);
    public native int registerLock(BluetoothLeControl ble,LockCodeClass codeClass);
    public native int setLockSerialId(BluetoothLeControl ble, LockCodeClass codeClass, long serialId);
    public native int setLockFactoryTime(BluetoothLeControl ble,LockCodeClass codeClass,long factoryTime);
    public native int lockBleOpen(BluetoothLeControl ble,LockBleOpenData bleOpenData);
    public native int pincode(BluetoothLeControl ble,LockCodeClass codeClass,byte[]pin);

}
