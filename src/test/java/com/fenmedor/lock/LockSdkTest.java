/*
 * Exercises BleLockSdk calls that no module makes by calling the SDK directly against the test
 * lock. The host only supplies the lock and the main looper, and SdkResults turns SDK callbacks
 * into results that call waits for by callback name. The single test is one sequence, and the
 * order matters because later steps read state left by earlier ones. Examples are the reader
 * serial id, the auto-lock time set before the status checks, the permission cleared before the
 * failing find, and the serial id 77 that resetLockFactory clears.
 */
package com.fenmedor.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.fenmedor.SdkResults;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.bean.LockStatusEnum;
import rayo.logicsdk.data.LockBasicInfo;
import rayo.logicsdk.data.LockBlacklistData;
import rayo.logicsdk.data.LockCalendarData;
import rayo.logicsdk.data.LockEventData;
import rayo.logicsdk.data.LockHotPointData;
import rayo.logicsdk.data.LockPermissionData;
import rayo.logicsdk.data.LockStatusData;
import rayo.logicsdk.data.PincodeData;
import rayo.logicsdk.data.ReaderData;
import rayo.logicsdk.sdk.BleLockSdk;
import rayo.logicsdk.sdk.BleLockSdkCallback;
import rayo.logicsdk.sdk.ResultBean;
import rayo.logicsdk.utils.HexUtil;

/** Job 29: a short caller of the BleLockSdk calls no module makes, against the stand-in lock. */
public class LockSdkTest extends LockHostTest {

    /**
     * Filled by the overridden callbacks of the data objects below and emptied by the checks, each
     * of which removes entry 0 so the next check starts from an empty list.
     */
    private final List<Object> found = Collections.synchronizedList(new ArrayList<>());
    /**
     * Built inside the test, after start has made the host it needs.
     */
    private SdkResults results;

    /** Runs the call and lets time pass until its callback comes; gives its result. */
    private ResultBean<?> call(String callback, Runnable call) {
        call.run();
        return results.next(callback);
    }

    @Test
    public void job29_sdkCallsNoModuleMakes() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BleLockSdk sdk = new BleLockSdk();
        results = new SdkResults(host);
        // A second SDK given a null BluetoothManager reports init failure, and that result is
        // taken first, before the real init.
        new BleLockSdk().init(null, results.callback(BleLockSdkCallback.class)); // a phone without Bluetooth
        assertFalse(results.next("init").isRet());
        sdk.init(manager, results.callback(BleLockSdkCallback.class));
        assertTrue(call("connect", () -> sdk.connect(manager, context, LOCK)).isRet());
        LockCodeClass codes = new LockCodeClass();
        // The codes object keeps its defaults and is reused for every coded call; the serial id 77
        // set here comes back later.
        assertTrue(call("setLockSerialId", () -> sdk.setLockSerialId(codes, 77)).isRet());
        assertTrue(call("setLockFactory", () -> sdk.setLockFactoryTime(codes)).isRet());
        // Reader 2 is set to 99 and appears at index 1 of the reader list, so readers are numbered
        // from 1.
        assertTrue(call("setReaderSerialId", () -> sdk.setReaderSerialId(codes, 2, 99)).isRet());
        ReaderData reader = (ReaderData) call("getReaderInfo", sdk::getReaderInfo).getObj();
        assertEquals(99, reader.getReaderInfos().get(1).getSerialId());

        LockCalendarData calendar = new LockCalendarData() {
            @Override
            public void setCalendar(int size, int nItemPos, CalendarData value) {
                found.add(nItemPos);
            }
        };
        // The one calendar item is delivered to setCalendar with item position 1.
        calendar.getCalendarlistData().add(new LockCalendarData.CalendarData());
        assertTrue(call("setCalendar", () -> sdk.setCalendar(calendar, true)).isRet());
        assertEquals(1, found.remove(0));

        LockHotPointData hotPoint = new LockHotPointData();
        hotPoint.setHotPointBleName("HP-1");
        hotPoint.setEnableRemoteOpen(EnableEnum.ENABLE_ENUM);
        // The name and remote-open flag written to the hot point come back unchanged on read.
        assertTrue(call("setLockHotPoint", () -> sdk.setLockHotPoint(hotPoint)).isRet());
        LockHotPointData read = (LockHotPointData) call("getLockHotPoint", sdk::getLockHotPoint).getObj();
        assertEquals("HP-1", read.getHotPointBleName());
        assertEquals(EnableEnum.ENABLE_ENUM, read.getEnableRemoteOpen());

        LockPermissionData.PermissionData item = new LockPermissionData.PermissionData();
        item.setId("0A0B0C0D");
        LockPermissionData permissions = new LockPermissionData() {
            @Override
            public void setPermission(int count, int pos, PermissionData permissionData) {
            }

            @Override
            public void findPermission(PermissionData permissionData) {
                found.add(permissionData.getId());
            }
        };
        permissions.getPermissionData().add(item);
        // The card id 0A0B0C0D is written, then found again as 00000A0B0C0D, so ids are widened
        // with leading zeros to 12 hex digits.
        call("updateLockPermission", () -> sdk.updateLockPermission(permissions, false));
        call("findLockPermission", () -> sdk.findLockPermission(item, permissions));
        assertEquals("00000A0B0C0D", found.remove(0));
        // After clean, the same find reports failure.
        call("cleanLockPermission", sdk::cleanLockPermission);
        assertFalse(call("findLockPermission", () -> sdk.findLockPermission(item, permissions)).isRet());

        LockBlacklistData blacklist = new LockBlacklistData() {
            @Override
            public void setBlacklist(int count, int pos, BlacklistData blacklistData) {
            }
        };
        LockBlacklistData.BlacklistData black = new LockBlacklistData.BlacklistData();
        black.setId("0102");
        blacklist.getBlacklistData().add(black);
        // The blacklist id 0102 is found as 000000000102 and written into result's list by the
        // find.
        call("setBlacklist", () -> sdk.setBlacklist(blacklist, true));
        LockBlacklistData result = new LockBlacklistData() {
            @Override
            public void setBlacklist(int count, int pos, BlacklistData blacklistData) {
            }
        };
        call("findLockBlacklist", () -> sdk.findLockBlacklist(black, result));
        assertEquals("000000000102", result.getBlacklistData().get(0).getId());

        // The lock's own info is read, given a 3 s auto-lock and written back; it also supplies
        // the MAC and factory time for the pin.
        LockBasicInfo info = (LockBasicInfo) call("getLockInfo", sdk::getLockInfo).getObj();
        info.setAutoLockTimeSec(3);
        assertTrue(call("setLockInfo", () -> sdk.setLockInfo(info)).isRet());
        PincodeData pin = new PincodeData();
        pin.setLockCodeClass(codes);
        // The device id carries 77, the serial id set at the start.
        pin.setDeviceId(new byte[]{77, 0, 0, 0});
        pin.setMac(HexUtil.decodeHex(info.getMac().replace(":", "").toCharArray()));
        pin.setFactoryTime(info.getFactoryTime());
        pin.setEndTime(new Date(System.currentTimeMillis() + 3600000L));
        String code = sdk.createPincode(pin);
        // The code is right-padded with zeros to 12 characters and decoded to 6 bytes before the
        // call, so 12345678 becomes 123456780000.
        byte[] padded = HexUtil.decodeHex(String.format("%-12s", code).replace(' ', '0').toCharArray());
        assertTrue(call("pincodeOpenLock", () -> sdk.pinCodeOpenLock(codes, padded)).isRet());
        LockCodeClass shortKey = new LockCodeClass();
        shortKey.setRegisterCode(new byte[8]); // AES takes 16, 24 or 32 bytes
        pin.setLockCodeClass(shortKey);
        assertNull(sdk.createPincode(pin));
        // The tongue is open right after the pin open; idling the main looper for the 3 s
        // auto-lock time closes it.
        LockStatusData status = (LockStatusData) call("getLockStatus", sdk::getLockStatus).getObj();
        assertEquals(LockStatusEnum.OPEN_ENUM, status.getTongueStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the auto-lock time passes
        status = (LockStatusData) call("getLockStatus", sdk::getLockStatus).getObj();
        assertEquals(LockStatusEnum.CLOSE_ENUM, status.getTongueStatus());
        // After cleanLockEvent, a read starting at position 1 finds a count of 0.
        assertTrue(call("cleanLockEvent", sdk::cleanLockEvent).isRet());
        LockEventData events = new LockEventData() {
            @Override
            public int getLockEventFromPos(int nEventCount, Date lastEventPos) {
                return 1;
            }

            @Override
            public void getLockEvent(int nEventCount, int nPos, EventData curr) {
            }
        };
        call("readLockEvent", () -> sdk.readLockEvent(events, false));
        assertEquals(0, events.getEventCount());

        // The factory reset clears the serial id 77 set at the start.
        assertTrue(call("resetLockFactory", () -> sdk.resetLockFactory(codes)).isRet());
        assertEquals(0, ((LockBasicInfo) call("getLockInfo", sdk::getLockInfo).getObj()).getSerialId());
        // A new owner with system code 1 2 3 4 registers the lock, and resetNobFactory is given
        // the same codes.
        LockCodeClass owner = new LockCodeClass();
        owner.setSysCode(new byte[]{1, 2, 3, 4});
        assertTrue(call("registerLock", () -> sdk.registerLock(owner)).isRet());
        assertTrue(call("resetNobFactory", () -> sdk.resetNobFactory(owner)).isRet());
        call("disConnect", sdk::disconnect);
        // Connecting again with default codes succeeds after these resets.
        assertTrue(call("connect", () -> sdk.connect(new LockCodeClass(), manager, context, LOCK, new byte[6], null,
                false)).isRet());
    }
}
