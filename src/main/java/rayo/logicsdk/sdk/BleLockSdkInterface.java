/*
 * Operations offered by an SDK implementation, driven by the BleLockSdkCallback passed to init.
 * Every method returns void, so results have no path back to the caller other than that callback
 * or the argument objects it passes in. Most methods mirror a native call in BleLockJni, though
 * parameter lists do not always match.
 */
package rayo.logicsdk.sdk;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Date;

import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.bean.LockTimeClass;
import rayo.logicsdk.data.LockBasicInfo;
import rayo.logicsdk.data.LockBlacklistData;
import rayo.logicsdk.data.LockBleOpenData;
import rayo.logicsdk.data.LockCalendarData;
import rayo.logicsdk.data.LockEventData;
import rayo.logicsdk.data.LockHotPointData;
import rayo.logicsdk.data.LockOfficeData;
import rayo.logicsdk.data.LockPermissionData;
import rayo.logicsdk.data.LockResetData;

public interface BleLockSdkInterface{
        void init(BluetoothManager bleManager, final BleLockSdkCallback sdkCallbackInterface);

        void destroy();

        /**
         * Two connect overloads: the longer one also carries a code class, a user id, a lock time
         * and a register flag.
         */
        void connect(BluetoothManager manager, Context context, String mac);

        void connect(LockCodeClass codeClass,BluetoothManager manager, Context context, String mac, byte[] userId, Date
        lockTime, boolean isRegister);

        void disconnect();

        /**
         * setCalendar, readLockEvent, setBlacklist and updateLockPermission each pair their data
         * with a boolean clean, and BleLockJni exposes a separate clean call for each of those
         * data kinds.
         */
        void setCalendar(LockCalendarData calendarData,boolean clean);

        void setLockTime(LockTimeClass timeClass);

        void getLockStatus();

        void resetLock(LockResetData resetData);

        void readLockEvent(LockEventData lockEventData, boolean clean);

        /**
         * Takes name, MAC, beep and light as separate values, while the native setKeyboardInfo
         * takes a single LockKeyboardData object.
         */
        void setKeyboardInfo(String bleName,String bleMac,EnableEnum beep,EnableEnum light, LockCodeClass codeClass);

        void getKeyboardInfo();

        void setBlacklist(LockBlacklistData blacklistData, boolean clean);

        void findLockBlacklist(LockBlacklistData.BlacklistData blacklistData,LockBlacklistData lockBlacklistData);

        void cleanLockPermission();

        void findLockPermission(LockPermissionData.PermissionData permissionData, LockPermissionData lockPermissionData);

        void updateLockPermission(LockPermissionData userPermission, boolean clean);

        void cleanLockEvent();
        void getLockOfficeMode();
        void setLockOfficeMode(LockOfficeData officeData);
        void getLockHotPoint();
        void setLockHotPoint(LockHotPointData hotPointData);
        void checkLockHotPoint(LockHotPointData hotPointData);
        void getLockInfo();
        void setLockInfo(LockBasicInfo basicInfo);
        void getReaderInfo();
        /**
         * Takes a type and a long serial id; the native setReadInfo takes a reader id and a serial
         * id.
         */
        void setReaderSerialId(LockCodeClass codeClass, int type, long serialId);
        void readReport(byte[] report);
        /**
         * The argument here is a timeout, whereas the native readCardByCylinder takes a reader id.
         */
        void readCardByCylinder(int timeOut);
        void registerLock(LockCodeClass codeClass);
        void setLockSerialId(LockCodeClass codeClass, long serialId);
        /**
         * No time value is passed here, unlike the native setLockFactoryTime, which takes a long
         * factory time.
         */
        void setLockFactoryTime(LockCodeClass codeClass);
        void resetLockFactory(LockCodeClass codeClass);
        void resetNobFactory(LockCodeClass codeClass);
        void bleOpenLock(LockBleOpenData bleOpenData);
        void pinCodeOpenLock(LockCodeClass codeClass,byte[] pin);

}
