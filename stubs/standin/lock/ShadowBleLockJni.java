/*
 * A Robolectric shadow whose @Implementation methods answer BleLockJni's native calls. Nearly
 * every call first resolves the connected simulated device through session, which also requires
 * the ble control's lock codes to match. On a miss, fail tells an absent device (0) from refused
 * codes (2). The factory calls also demand the device's system code, and lockReport needs only a
 * connected device. Permission and blacklist items are kept in maps keyed by the hex of their
 * first seven bytes, so a later item with the same key replaces an earlier one. A find decodes a
 * copy of the stored bytes into a new object.
 */
package standin.lock;

// Stand-in for the native library bleLogicLock behind rayo.logicsdk.jni.BleLockJni: every native
// method BleLockSdk calls, answered by the simulated lock or keypad (LockDevices) that the ble
// argument is connected to. Data moves only through the data classes' own byte methods. Returns 1
// on success; 0 no device, 2 codes refused, 3 outside the time window or pin refused, 4 not found,
// 5 bad data.

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.bean.LockEventEnum;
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
import rayo.logicsdk.jni.BleLockJni;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

@Implements(BleLockJni.class)
public class ShadowBleLockJni {

    private static final int OK = 1;
    private static final int NO_DEVICE = 0;
    private static final int REFUSED = 2;
    private static final int DENIED = 3;
    private static final int NOT_FOUND = 4;
    private static final int BAD_DATA = 5;

    /** The device the ble control is connected to, or null. */
    private static LockDevices.Device device(BluetoothLeControl ble) {
        BluetoothDevice d = ble == null ? null : BluetoothLeControl.getmBluetoothDevice();
        return d == null ? null : LockDevices.get(d.getAddress());
    }

    /** The device, when the ble control speaks with the codes it holds; else null. */
    private static LockDevices.Device session(BluetoothLeControl ble) {
        LockDevices.Device dev = device(ble);
        return dev != null && dev.codesMatch(ble.getmLockCodeClass()) ? dev : null;
    }

    private static int fail(BluetoothLeControl ble) {
        return device(ble) == null ? NO_DEVICE : REFUSED;
    }

    /** An item is kept by its mode and ID, the first 7 bytes of its record. */
    private static String keyOf(byte[] item) {
        return HexUtil.encodeHexStr(Arrays.copyOf(item, 7));
    }

    /** Reports one stored item: pos counting from 1 up to count. */
    private interface Stored<T> {
        void report(int count, int pos, T item);
    }

    /** Stores each item (a blacklist item is a permission item) by keyOf, reporting each. */
    private static <T extends LockPermissionData.PermissionData> void store(LockDevices.Device dev,
            Map<String, byte[]> to, List<T> items, Stored<T> stored) {
        for (int i = 0; i < items.size(); i++) {
            byte[] bytes = items.get(i).toBytes();
            synchronized (dev) {
                to.put(keyOf(bytes), bytes);
            }
            stored.report(items.size(), i + 1, items.get(i));
        }
    }

    /** Reads the item stored under param's key into found and reports it; NOT_FOUND when none. */
    private static <T extends LockPermissionData.PermissionData> int find(Map<String, byte[]> in,
            LockPermissionData.PermissionData param, T found, Consumer<T> report) {
        byte[] stored = in.get(keyOf(param.toBytes()));
        if (stored == null) {
            return NOT_FOUND;
        }
        found.fromBytes(stored.clone());
        report.accept(found);
        return OK;
    }

    private static boolean isKeypad() {
        String name = BluetoothLeControl.getmBluetoothDevice().getName();
        return name != null && name.contains("RC02028");
    }

    @Implementation
    protected String version() {
        return "standin-1";
    }

    private static void fillInfo(LockDevices.Device dev, LockBasicInfo info) {
        byte[] mac = dev.macBytes();
        byte[] reversed = new byte[6];
        for (int i = 0; i < 6; i++) {
            reversed[i] = mac[5 - i];
        }
        info.setMacFromBytes(reversed);
        info.setHardwareVersionFromBytes("HW1.0".getBytes());
        info.setSoftwareVersionFromBytes("SW1.0".getBytes());
        info.setFactoryTimeFromLong(dev.factoryTime);
        info.setLockTimeFromLong(dev.now() / 1000);
        info.setLockTimezoneFromBytes(dev.timezone);
        info.setLockDstFromBytes(dev.dst);
        info.setSerialIdFromBytes(DataFormatUtils.intToByteArray(dev.serialId, 4));
        info.setBatteryFromBytes(new byte[]{100});
        Map<String, byte[]> m = dev.info;
        if (m.containsKey("no")) {
            info.setLockNoClassFromBytes(m.get("no"));
            info.setLockSpecialTypeFromBytes(m.get("special"));
            info.setCylinderIdFromBytes(m.get("cylinder"));
            info.setLockTypeFromBytes(m.get("type"));
            info.setAutoLockTimeSecFromBytes(m.get("autoLock"));
            info.setBleBroadcastIntervalTimeFromBytes(m.get("interval"));
            info.setVerifyPermissionModeFromBytes(m.get("verify"));
            info.setLockForbiddenFlagFromBytes(m.get("forbidden"));
            info.setAutoCleanOverduePermissionFromBytes(m.get("cleanPermission"));
            info.setAutoCleanOverdueBlackListFromBytes(m.get("cleanBlacklist"));
            info.setBeepFromBytes(m.get("beep"));
            info.setLightModeFromBytes(m.get("light"));
            info.setProtectFromBytes(m.get("protect"));
            info.setTempPinCodeFromBytes(m.get("tempPin"));
        }
        info.setOfficeModeFromBytes(new byte[]{dev.office == null ? 1 : dev.office[0]});
        info.setHotPointModeFromBytes(new byte[]{dev.hotPoint == null ? 0 : dev.hotPoint[0]});
        info.setIsUsePKFromBytes(new byte[]{0});
    }

    @Implementation
    protected int connect(BluetoothLeControl ble, LockBasicInfo basicInfo, byte[] pwd) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        synchronized (dev) {
            dev.userId = pwd == null ? new byte[6] : Arrays.copyOf(pwd, 6);
            fillInfo(dev, basicInfo);
        }
        return OK;
    }

    @Implementation
    protected int registerLock(BluetoothLeControl ble, LockCodeClass codeClass) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        dev.setCodes(codeClass);
        return OK;
    }

    @Implementation
    protected int getLockInfo(BluetoothLeControl ble, LockBasicInfo basicInfo) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        synchronized (dev) {
            fillInfo(dev, basicInfo);
        }
        return OK;
    }

    @Implementation
    protected int setLockInfo(BluetoothLeControl ble, LockBasicInfo b) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        synchronized (dev) {
            Map<String, byte[]> m = dev.info;
            m.put("no", b.getLockNoClassBytes());
            m.put("special", b.getLockSpecialTypeBytes());
            m.put("cylinder", b.getCylinderIdBytes());
            m.put("type", b.getLockTypeBytes());
            m.put("autoLock", b.getAutoLockTimeSecBytes());
            m.put("interval", b.getBleBroadcastIntervalTimeBytes());
            m.put("verify", b.getVerifyPermissionModeBytes());
            m.put("forbidden", b.getLockForbiddenFlagBytes());
            m.put("cleanPermission", b.getAutoCleanOverduePermissionBytes());
            m.put("cleanBlacklist", b.getAutoCleanOverdueBlackListBytes());
            m.put("beep", b.getBeepBytes());
            m.put("light", b.getLightBytes());
            m.put("protect", b.getProtectBytes());
            m.put("tempPin", b.getTempPinCodeBytes());
        }
        return OK;
    }

    @Implementation
    protected int setLockTime(BluetoothLeControl ble, LockTimeClass timeClass) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        byte[] bytes = timeClass.toBytes();
        synchronized (dev) {
            dev.clockOffset = DataFormatUtils.FourBytesToLong(bytes, 0) * 1000 - System.currentTimeMillis();
            dev.timezone = new byte[]{bytes[4], bytes[9]};
            dev.dst = Arrays.copyOfRange(bytes, 5, 9);
        }
        return OK;
    }

    @Implementation
    protected int getLockStatus(BluetoothLeControl ble, LockStatusData statusData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        statusData.setLockStatusFromBytes(dev.status());
        return OK;
    }

    @Implementation
    protected int getLockOfficeMode(BluetoothLeControl ble, LockOfficeData officeData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        officeData.fromBytes(dev.office == null ? new byte[]{1, 0} : dev.office);
        return OK;
    }

    @Implementation
    protected int setLockOfficeMode(BluetoothLeControl ble, LockOfficeData officeData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        dev.office = officeData.toBytes();
        return OK;
    }

    @Implementation
    protected int getLockHotPoint(BluetoothLeControl ble, LockHotPointData hotPointData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        byte[] bytes = new byte[31];
        if (dev.hotPoint != null) {
            System.arraycopy(dev.hotPoint, 0, bytes, 0, 21);
            System.arraycopy(dev.hotPoint, 21, bytes, 25, 6);
        }
        hotPointData.fromBytes(bytes);
        return OK;
    }

    @Implementation
    protected int setLockHotPoint(BluetoothLeControl ble, LockHotPointData hotPointData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        dev.hotPoint = hotPointData.toBytes();
        return OK;
    }

    @Implementation
    protected int cleanAllCalendar(BluetoothLeControl ble) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        dev.calendar.clear();
        return OK;
    }

    @Implementation
    protected int setCalendar(BluetoothLeControl ble, LockCalendarData calendarData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        for (int i = 0; i < calendarData.getCalendarCount(); i++) {
            byte[] bytes = calendarData.getCalendarBytes(i);
            synchronized (dev) {
                dev.calendar.removeIf(c -> c[0] == bytes[0] && c[1] == bytes[1]);
                dev.calendar.add(bytes);
            }
        }
        return OK;
    }

    @Implementation
    protected int lockBleOpen(BluetoothLeControl ble, LockBleOpenData bleOpenData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        byte[] bytes = bleOpenData.toBytes();
        long now = dev.now() / 1000;
        if (now < DataFormatUtils.FourBytesToLong(bytes, 0) || now > DataFormatUtils.FourBytesToLong(bytes, 4)) {
            return DENIED;
        }
        dev.addEvent(LockEventData.EventModeEnum.USER_ID_ENUM, dev.userId, LockEventEnum.BLE_OPEN_ENUM);
        dev.open();
        return OK;
    }

    @Implementation
    protected int pincode(BluetoothLeControl ble, LockCodeClass codeClass, byte[] pin) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        if (pin == null || pin.length != 6 || !dev.checkPin(pin)) {
            return DENIED;
        }
        dev.addEvent(LockEventData.EventModeEnum.PIN_CODE_ENUM, pin, LockEventEnum.PERMISSION_OPEN_ENUM);
        dev.open();
        return OK;
    }

    @Implementation
    protected int getLockEvent(BluetoothLeControl ble, LockEventData lockEventData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        byte[][] records;
        synchronized (dev) {
            lockEventData.setLockEventCountFromBytes(dev.eventCount());
            records = dev.events.toArray(new byte[0][]);
        }
        for (int i = Math.max(lockEventData.getLockEventPos(), 1); i <= records.length; i++) {
            lockEventData.setLockEventFromBytes(records[i - 1].clone());
        }
        return OK;
    }

    @Implementation
    protected int cleanLockEvent(BluetoothLeControl ble) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        synchronized (dev) {
            dev.events.clear();
        }
        return OK;
    }

    @Implementation
    protected int setLockPermission(BluetoothLeControl ble, LockPermissionData permissionData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        store(dev, dev.permissions, permissionData.getPermissionData(), permissionData::setPermission);
        return OK;
    }

    @Implementation
    protected int cleanLockPermission(BluetoothLeControl ble) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        synchronized (dev) {
            dev.permissions.clear();
        }
        return OK;
    }

    @Implementation
    protected int findLockPermission(BluetoothLeControl ble, LockPermissionData.PermissionData param,
                                     LockPermissionData permissionData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        return find(dev.permissions, param, new LockPermissionData.PermissionData(), permissionData::findPermission);
    }

    @Implementation
    protected int setBlacklist(BluetoothLeControl ble, LockBlacklistData blacklistData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        store(dev, dev.blacklist, blacklistData.getBlacklistData(), blacklistData::setBlacklist);
        return OK;
    }

    @Implementation
    protected int cleanBlacklist(BluetoothLeControl ble) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        synchronized (dev) {
            dev.blacklist.clear();
        }
        return OK;
    }

    @Implementation
    protected int findLockBlacklist(BluetoothLeControl ble, LockBlacklistData.BlacklistData param,
                                    LockBlacklistData lockBlacklistData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        return find(dev.blacklist, param, new LockBlacklistData.BlacklistData(),
                lockBlacklistData.getBlacklistData()::add);
    }

    @Implementation
    protected int resetLock(BluetoothLeControl ble, LockResetData resetData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        int flags = resetData.toBytes()[0];
        synchronized (dev) {
            if ((flags & 0x01) != 0) {
                dev.permissions.clear();
            }
            if ((flags & 0x02) != 0) {
                dev.blacklist.clear();
            }
            if ((flags & 0x04) != 0) {
                dev.events.clear();
            }
            if ((flags & 0x08) != 0) {
                dev.office = null;
            }
            if ((flags & 0x10) != 0) {
                dev.calendar.clear();
            }
            if ((flags & 0x20) != 0) {
                dev.hotPoint = null;
            }
        }
        return OK;
    }

    /** Factory operations need the session and the owner's system code in codeClass. */
    private static LockDevices.Device factory(BluetoothLeControl ble, LockCodeClass codeClass) {
        LockDevices.Device dev = session(ble);
        return dev != null && codeClass != null && Arrays.equals(codeClass.getSysCode(), dev.sysCode) ? dev : null;
    }

    @Implementation
    protected int setLockSerialId(BluetoothLeControl ble, LockCodeClass codeClass, long serialId) {
        LockDevices.Device dev = factory(ble, codeClass);
        if (dev == null) {
            return fail(ble);
        }
        dev.serialId = (int) serialId;
        return OK;
    }

    @Implementation
    protected int setLockFactoryTime(BluetoothLeControl ble, LockCodeClass codeClass, long factoryTime) {
        LockDevices.Device dev = factory(ble, codeClass);
        if (dev == null) {
            return fail(ble);
        }
        dev.factoryTime = factoryTime;
        return OK;
    }

    /** Clears the factory settings: factory time and serial id. */
    @Implementation
    protected int resetFactory(BluetoothLeControl ble, LockCodeClass codeClass, long factoryTime) {
        LockDevices.Device dev = factory(ble, codeClass);
        if (dev == null) {
            return fail(ble);
        }
        dev.factoryTime = 0;
        dev.serialId = 0;
        return OK;
    }

    /** Back to a new device: default codes, every store cleared; factory settings kept. */
    @Implementation
    protected int resetNobFactory(BluetoothLeControl ble, LockCodeClass codeClass, long factoryTime) {
        LockDevices.Device dev = factory(ble, codeClass);
        if (dev == null) {
            return fail(ble);
        }
        synchronized (dev) {
            dev.setCodes(new LockCodeClass());
            dev.info.clear();
            dev.office = null;
            dev.hotPoint = null;
            dev.keyboard = null;
            dev.calendar.clear();
            dev.permissions.clear();
            dev.blacklist.clear();
            dev.events.clear();
        }
        return OK;
    }

    @Implementation
    protected int getReaderInfo(BluetoothLeControl ble, ReaderData readerData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        byte[] bytes = new byte[68];
        for (int i = 0; i < 2; i++) {
            byte[] mac = dev.macBytes();
            mac[5] += i + 1;
            System.arraycopy(mac, 0, bytes, i * 34, 6);
            System.arraycopy("RD-HW1.0  ".getBytes(), 0, bytes, i * 34 + 6, 10);
            System.arraycopy("RD-SW1.0  ".getBytes(), 0, bytes, i * 34 + 16, 10);
            System.arraycopy(DataFormatUtils.longToByteArray(dev.factoryTime, 4), 0, bytes, i * 34 + 26, 4);
            System.arraycopy(DataFormatUtils.intToByteArray(dev.readerSerial[i], 4), 0, bytes, i * 34 + 30, 4);
        }
        readerData.setReaderInfoFromBytes(bytes);
        return OK;
    }

    /** readId is the device type of the reader: 1 the lock's reader, 2 the door manager's. */
    @Implementation
    protected int setReadInfo(BluetoothLeControl ble, LockCodeClass codeClass, int readId, long serialId) {
        LockDevices.Device dev = factory(ble, codeClass);
        if (dev == null) {
            return fail(ble);
        }
        if (readId < 1 || readId > 2) {
            return BAD_DATA;
        }
        dev.readerSerial[readId - 1] = (int) serialId;
        return OK;
    }

    @Implementation
    protected int readCardByCylinder(BluetoothLeControl ble, int readId) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        dev.readingCard = true;
        return OK;
    }

    @Implementation
    protected int lockReport(BluetoothLeControl ble, byte[] serialId, int type, LockReportData reportData) {
        if (device(ble) == null) {
            return NO_DEVICE;
        }
        if (serialId == null || type != 20 || serialId[0] != LockDevices.REPORT) {
            return BAD_DATA;
        }
        reportData.setReportFromBytes(Arrays.copyOfRange(serialId, 1, 11));
        return OK;
    }

    @Implementation
    protected int getKeyboardInfo(BluetoothLeControl ble, LockKeyboardData keyboardData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        if (!isKeypad()) {
            return NOT_FOUND;
        }
        byte[] bytes = new byte[60];
        System.arraycopy(dev.macBytes(), 0, bytes, 0, 6);
        System.arraycopy("KB-HW1.0".getBytes(), 0, bytes, 6, 8);
        System.arraycopy("KB-SW1.0".getBytes(), 0, bytes, 16, 8);
        System.arraycopy(DataFormatUtils.longToByteArray(dev.factoryTime, 4), 0, bytes, 26, 4);
        System.arraycopy(DataFormatUtils.intToByteArray(dev.serialId, 4), 0, bytes, 30, 4);
        if (dev.keyboard != null) {
            System.arraycopy(dev.keyboard, 0, bytes, 34, 26);
        }
        keyboardData.setKeyboardInfoFromBytes(bytes);
        return OK;
    }

    @Implementation
    protected int setKeyboardInfo(BluetoothLeControl ble, LockKeyboardData keyboardData) {
        LockDevices.Device dev = session(ble);
        if (dev == null) {
            return fail(ble);
        }
        if (!isKeypad()) {
            return NOT_FOUND;
        }
        byte[] bytes = keyboardData.getKeyboardInfoToBytes();
        if (bytes.length != 64) {
            return BAD_DATA;
        }
        dev.keyboard = bytes;
        return OK;
    }
}
