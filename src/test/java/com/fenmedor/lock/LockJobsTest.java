/*
 * Runs each lock job end to end. A test writes SmartLockModule calls as host lines, and the module
 * talks to the test lock that LockHostTest.start advertised. The test then waits for the
 * SMART_LOCK_EVENTS event the call produces and checks its result, message or parsed data. The n
 * given to await and data counts every earlier event of that type in the same test, failures
 * included, so adding or removing a step means renumbering the later awaits of that type. Each
 * test gets a fresh Host, whose constructor resets the BLE and phone worlds, so counts start again
 * at zero. pinForLock builds a pin offline for job12 and for LockRulesTest.
 */
package com.fenmedor.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import org.junit.Test;

import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.data.PincodeData;
import rayo.logicsdk.sdk.BleLockSdk;
import rayo.logicsdk.utils.HexUtil;

/** One test per lock job of JOBS.md (9-18), from SmartLockModule to the stand-in lock and back. */
public class LockJobsTest extends LockHostTest {

    /** A pin that BleLockSdk.createPincode makes for the new lock holding CODES, valid a day. */
    static String pinForLock() {
        // The pin is computed here with no lock connected, and job12 expects the lock to accept
        // it, so these inputs have to agree with what the lock holds for LOCK after a registering
        // connect with CODES.
        JSONObject codes = JSON.parseObject(CODES);
        LockCodeClass lcc = new LockCodeClass();
        lcc.setSysCode(HexUtil.decodeHex(codes.getString("sysCode").toCharArray()));
        lcc.setRegisterCode(HexUtil.decodeHex(codes.getString("registerCode").toCharArray()));
        lcc.setIvCode(HexUtil.decodeHex(codes.getString("ivCode").toCharArray()));
        PincodeData pd = new PincodeData();
        pd.setLockCodeClass(lcc);
        pd.setDeviceId(new byte[4]);
        // LOCK with its colons removed is twelve hex digits, decoded to the six MAC bytes AA BB CC
        // 00 00 01.
        pd.setMac(HexUtil.decodeHex(LOCK.replace(":", "").toCharArray()));
        pd.setFactoryTime(new Date(0));
        // 86400000 ms is 24 hours, so the pin stays valid through the whole run.
        pd.setEndTime(new Date(System.currentTimeMillis() + 86400000L));
        return new BleLockSdk().createPincode(pd);
    }

    /**
     * Asks for an online open in a window from one minute before now to one minute after, and
     * fails the test unless the n-th ONLINE_OPEN event reports success.
     */
    void open(int n) {
        long now = System.currentTimeMillis();
        run("SmartLockModule.onlineOpen(" + (now - 60000) + ", " + (now + 60000) + ")");
        assertTrue(await("ONLINE_OPEN", n).getBooleanValue("result"));
    }

    @Test
    public void job09_initAndReleaseOnHostDestroy() {
        // INIT_SDK was already awaited in start, so this await returns that first event at once.
        JSONObject init = await("INIT_SDK", 1);
        assertTrue(init.getBooleanValue("result"));
        // The event's data field is itself a JSON string, hence the second parse.
        assertNotNull(JSON.parseObject(init.getString("data")).getString("soVersion"));
        assertTrue(connect(CODES, LOCK, true, 1).getBooleanValue("result"));
        // Clearing the field afterwards makes stop and the failure dump skip the host; the check
        // that follows shows the module released the BLE control's device on host destroy.
        host.destroy();
        host = null;
        assertNull(com.belmevan.blesdk.ble.BluetoothLeControl.getmBluetoothDevice());
    }

    @Test
    public void job10_connectRegisterDisconnectNameAndBadMac() {
        JSONObject first = connect(CODES, LOCK, true, 1);
        assertTrue(first.getBooleanValue("result"));
        assertEquals(LOCK, JSON.parseObject(first.getString("data")).getString("mac"));
        assertEquals(NAME, ret("SmartLockModule.getBleName()"));
        assertEquals(true, ret("SmartLockModule.isConnect(\"" + NAME + "\")"));
        run("SmartLockModule.disconnect()");
        await("DISCONNECT_DEVICE", 1);
        // The first connect registered the lock with CODES, so connecting again with the same
        // codes works without asking to register.
        assertTrue(connect(CODES, LOCK, false, 2).getBooleanValue("result"));
        run("SmartLockModule.disconnect()");
        await("DISCONNECT_DEVICE", 2);
        // Empty codes leave the defaults in place, which the lock registered with CODES refuses;
        // this failed attempt still counts as CONNECT_DEVICE event 3.
        assertFalse(connect("{}", LOCK, false, 3).getBooleanValue("result"));
        // A malformed MAC such as AA-BB ends with the message mac is error.
        JSONObject bad = connect(CODES, "AA-BB", true, 4);
        assertEquals("mac is error", bad.getString("message"));
    }

    @Test
    public void job11_lockInfoAndTime() {
        connect(CODES, LOCK, true, 1);
        // setLockInfo takes its JSON as a string argument, so the object is wrapped by q rather
        // than passed as a JS object.
        run("SmartLockModule.setLockInfo(" + q("{\"lockNoClass\":{\"buildingNo\":3,\"floorNo\":4,\"roomNo\":5},"
                + "\"autoLockTimeSec\":6}") + ")");
        assertTrue(await("SET_DEVICE_INFO", 1).getBooleanValue("result"));
        // A lock time one day back makes the read-back distinguishable from a lock that simply
        // kept the current time.
        long time = System.currentTimeMillis() - 86400000L;
        run("SmartLockModule.setLockTime(" + q("{\"lockTime\":" + time + ",\"timezone\":2}") + ")");
        assertTrue(await("SET_LOCK_TIME", 1).getBooleanValue("result"));
        run("SmartLockModule.getLockInfo()");
        JSONObject info = data("GET_DEVICE_INFO", 1);
        assertEquals(5, info.getJSONObject("lockNoClass").getIntValue("roomNo"));
        assertEquals(3, info.getJSONObject("lockNoClass").getIntValue("buildingNo"));
        assertEquals(6, info.getIntValue("autoLockTimeSec"));
        assertEquals(2, info.getJSONObject("lockTimeClass").getIntValue("timezone"));
        // The 20 s of slack allows for time passing between the set and the read.
        assertTrue(Math.abs(info.getJSONObject("lockTimeClass").getLongValue("lockTime") - time) < 20000);
        // An empty string is not usable lock info and fails with data is error as the second
        // SET_DEVICE_INFO event.
        run("SmartLockModule.setLockInfo(\"\")");
        assertEquals("data is error", await("SET_DEVICE_INFO", 2).getString("message"));
    }

    @Test
    public void job12_onlineOpenInAndOutOfWindowAndPincode() {
        connect(CODES, LOCK, true, 1);
        open(1);
        long now = System.currentTimeMillis();
        // A window from one hour ahead to two hours ahead does not contain the current time, so
        // the open is refused.
        run("SmartLockModule.onlineOpen(" + (now + 3600000) + ", " + (now + 7200000) + ")");
        assertFalse(await("ONLINE_OPEN", 2).getBooleanValue("result"));
        // The codes go in as a JSON object, while the pin goes in quoted as a string.
        run("SmartLockModule.pincodeOpenLock(" + CODES + ", " + q(pinForLock()) + ")");
        assertTrue(await("PINCODE_OPEN", 1).getBooleanValue("result"));
        run("SmartLockModule.pincodeOpenLock(" + CODES + ", \"1234\")");
        assertFalse(await("PINCODE_OPEN", 2).getBooleanValue("result"));
    }

    @Test
    public void job13_readEventFromPosition() {
        connect(CODES, LOCK, true, 1);
        open(1);
        open(2);
        open(3);
        // Three opens left three records; reading from position 2 delivers records 2 and 3, one
        // READ_EVENT each, before READ_EVENT_FINISH.
        run("SmartLockModule.readEvent(true, 2)");
        assertTrue(await("READ_EVENT_FINISH", 1).getBooleanValue("result"));
        assertEquals(2, events("READ_EVENT").size());
        JSONObject last = JSON.parseObject(events("READ_EVENT").get(1).getString("data"));
        // The last record carries its own position 3 and the lock's total count 3.
        assertEquals(3, last.getIntValue("EVENT_POS"));
        assertEquals(3, last.getIntValue("EVENT_COUNT"));
        assertEquals("BLE_OPEN_ENUM", JSON.parseObject(last.getString("EVENT")).getString("lockEventEnum"));
        // The total staying at 2 shows that this second read, from position 1, delivered no
        // further records.
        run("wait 500", "SmartLockModule.readEvent(false, 1)");
        await("READ_EVENT_FINISH", 2);
        assertEquals(2, events("READ_EVENT").size());
    }

    @Test
    public void job14_officeMode() {
        connect(CODES, LOCK, true, 1);
        // The times 480 and 1050 and the sa flag are sent; su is left out.
        run("SmartLockModule.setOfficeMode(" + q("{\"officeModeEnum\":\"OFFICE_MODE_ENUM\",\"officeTimezoneList\":"
                + "[{\"from\":{\"time\":480},\"to\":{\"time\":1050},\"sa\":false}]}") + ")");
        assertTrue(await("SET_OFFICE_MODE", 1).getBooleanValue("result"));
        run("SmartLockModule.getOfficeMode()");
        JSONObject office = data("GET_OFFICE_MODE", 1);
        assertEquals("OFFICE_MODE_ENUM", office.getString("officeModeEnum"));
        JSONObject zone = office.getJSONArray("officeTimezoneList").getJSONObject(0);
        assertEquals(480, zone.getJSONObject("from").getIntValue("time"));
        assertEquals(1050, zone.getJSONObject("to").getIntValue("time"));
        assertFalse(zone.getBooleanValue("sa"));
        // su was not sent yet reads back true, so a day the request leaves out comes back enabled.
        assertTrue(zone.getBooleanValue("su"));
    }

    @Test
    public void job15_permissionsAndBlacklistPerItem() {
        connect(CODES, LOCK, true, 1);
        // Two items, a card id with an end time and a pin id without one; the same string is sent
        // for permissions and for the blacklist.
        String items = q("[{\"id\":\"0A0B0C0D\",\"eventModeEnum\":\"CARD_ID_ENUM\",\"endTime\":4102444800000},"
                + "{\"id\":\"000000001234\",\"eventModeEnum\":\"PIN_CODE_ENUM\"}]");
        run("SmartLockModule.updatePermission(" + items + ", true)");
        await("UPDATE_PERMISSION_FINISH", 1);
        // There is one UPDATE_PERMISSION per item, with positions counted from 1, then one
        // UPDATE_PERMISSION_FINISH.
        assertEquals(2, events("UPDATE_PERMISSION").size());
        JSONObject second = JSON.parseObject(events("UPDATE_PERMISSION").get(1).getString("data"));
        assertEquals(2, second.getIntValue("PERMISSION_POS"));
        assertEquals("000000001234", JSON.parseObject(second.getString("PERMISSION")).getString("id"));
        run("SmartLockModule.setBlacklist(" + items + ", false)");
        await("UPDATE_BLACKLIST_FINISH", 1);
        assertEquals(2, events("UPDATE_BLACKLIST").size());
    }

    @Test
    public void job16_resetLockAndUnRegister() {
        connect(CODES, LOCK, true, 1);
        open(1);
        // cleanEvent true empties the event log along with the reset, so the following read
        // delivers no records.
        run("SmartLockModule.resetLock(" + q("{\"cleanEvent\":true}") + ")");
        assertTrue(await("RESET_LOCK", 1).getBooleanValue("result"));
        run("SmartLockModule.readEvent(false, 1)");
        await("READ_EVENT_FINISH", 1);
        assertEquals(0, events("READ_EVENT").size());
        // After unRegister the lock accepts the default codes again: the connect with {} and no
        // register succeeds, unlike in job10.
        run("SmartLockModule.unRegister()");
        assertTrue(await("UN_REGISTER", 1).getBooleanValue("result"));
        run("SmartLockModule.disconnect()");
        await("DISCONNECT_DEVICE", 1);
        assertTrue(connect("{}", LOCK, false, 2).getBooleanValue("result"));
    }

    @Test
    public void job17_keyboardInfo() {
        // A second peripheral, a keypad with its own MAC and name, is advertised next to the lock.
        String keypad = "AA:BB:CC:00:00:02";
        run("ble RC02028-0002 " + keypad + " -50");
        connect("{}", keypad, true, 1);
        // Here the argument is a JS object, not a quoted string; it names the lock the keypad is
        // to pair with.
        run("SmartLockModule.setKeyBoardInfo({\"bleMac\":\"" + LOCK + "\",\"bleName\":\"" + NAME
                + "\",\"beep\":1,\"light\":2})");
        assertTrue(await("SET_KEYBOARD_INFO", 1).getBooleanValue("result"));
        run("SmartLockModule.getKeyBoardInfo()");
        JSONObject info = data("GET_KEYBOARD_INFO", 1);
        // The keypad reports its own MAC together with the lock MAC and name it was given.
        assertEquals(keypad, info.getString("mac"));
        assertEquals(LOCK, info.getString("connectLockBleMac"));
        assertEquals(NAME, info.getString("connectLockBleName"));
    }

    @Test
    public void job18_readCardByPhoneAndByCylinder() {
        run("nfc on");
        // checkDeviceNFC gives 0 with phone NFC on, and 2 after nfc none.
        assertEquals(0, ret("SmartLockModule.checkDeviceNFC()"));
        // With NFC on and no lock connected, readCard reads through the phone: READ_CARD_PHONE
        // comes first, then the tag line presents a card and a LOCK_REPORT carries its id.
        run("SmartLockModule.readCard(5)");
        await("READ_CARD_PHONE", 1);
        run("tag 01020304");
        assertEquals("01020304", data("LOCK_REPORT", 1).getString("cardId"));
        run("nfc none");
        assertEquals(2, ret("SmartLockModule.checkDeviceNFC()"));
        // Once a lock is connected and the phone has no NFC, readCard goes through the lock's
        // cylinder, and the card line presents the card there.
        connect(CODES, LOCK, true, 1);
        run("SmartLockModule.readCard(5)");
        assertTrue(await("READ_CARD_CYLINDER", 1).getBooleanValue("result"));
        run("card " + LOCK + " 0A0B0C0D");
        assertEquals("0A0B0C0D", data("LOCK_REPORT", 2).getString("cardId"));
        // A read with nothing presented ends in a failed third LOCK_REPORT with the message
        // timeout; wait 1500 lets both clocks run on before the await.
        run("SmartLockModule.readCard(1)", "wait 1500");
        JSONObject timeout = await("LOCK_REPORT", 3);
        assertFalse(timeout.getBooleanValue("result"));
        assertEquals("timeout", timeout.getString("message"));
    }
}
