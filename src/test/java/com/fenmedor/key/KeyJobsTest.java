/*
 * Runs the smart key flows end to end through Keys, which sends SmartKeyModule calls and world
 * lines to a Host and waits for SMART_KEY_EVENTS, and checks results through event data and
 * getKeyInfo. Most tests begin with k.start: init, a key advertising at k.mac and a connect, after
 * which the module calls program, read or clear the key. Keys closes a link still up before each
 * connect, so tests can connect repeatedly without disconnecting first. One test instead drives
 * BelleZoSdk directly, taking its results in order from SdkResults on the same host. Each test
 * gets a fresh Keys, whose host the @After hook destroys once.
 */
package com.fenmedor.key;

import static com.fenmedor.Events.data;
import static com.fenmedor.key.Keys.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bellezo.sdk.bean.KeyInfoBean;
import com.bellezo.sdk.ble.BelleZoSdk;
import com.bellezo.sdk.ble.BelleZoSdkCallback;
import com.bellezo.sdk.data.AuxiliaryKeyInfo;
import com.bellezo.sdk.data.KeyBasicInfo;
import com.fenmedor.Events;
import com.fenmedor.MainApplication;
import com.fenmedor.SdkResults;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Jobs 19-24 and 31: the smart keys, from the JavaScript side through the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class KeyJobsTest {
    /**
     * JUnit makes a new instance for each test, so every test has its own host and key.
     */
    private final Keys k = new Keys();

    @After
    public void end() {
        // Keys.destroy destroys the host only once, so this is harmless after a test that
        // destroyed it itself.
        k.destroy();
    }

    @Test
    public void job19_initDisconnectDestroyAndRelease() {
        k.run("SmartKeyModule.init()");
        JSONObject init = k.events("INIT_SDK").get(0);
        assertTrue(init.getBooleanValue("result"));
        assertNotNull(data(init).getString("soVersion"));
        // The key must be advertising before connect can find it; empty codes are of no accepted
        // length and leave the default codes in use.
        k.run("ble B03-KEY " + k.mac + " -50");
        assertTrue(k.connect(k.mac, "", "", false).getBooleanValue("result"));
        k.disconnect();
        assertTrue(k.connect(k.mac, "", "", false).getBooleanValue("result"));
        // destroy closes the link without a disconnect event, hence close, and leaves no device
        // held by the hot point SDK's BluetoothLeControl either.
        k.close("SmartKeyModule.destroy()");
        assertNull(com.belmevan.blesdk.ble.BluetoothLeControl.getmBluetoothDevice());
        // After the module's destroy a connect still succeeds without another init.
        assertTrue(k.connect(k.mac, "", "", false).getBooleanValue("result"));
        k.destroy();
        assertNull(com.belmevan.blesdk.ble.BluetoothLeControl.getmBluetoothDevice());
    }

    @Test
    public void job20_connectWithRegisterFallbackGetMacGetKeyInfo() {
        // With the last argument true, a new key takes codes it does not hold yet; it stays a
        // BLANK_KEY.
        JSONObject connect = k.start(k.mac, "12345678", "ABCDEF01", true);
        assertTrue(connect.getBooleanValue("result"));
        assertEquals(k.mac, data(connect).getString("mac"));
        // Events.ret reads getMac's return value rather than an event.
        assertEquals(k.mac, Events.ret(k.host, "SmartKeyModule.getMac()"));
        JSONObject info = k.keyInfo();
        assertEquals("BLANK_KEY", info.getString("keyType"));
        assertEquals(k.mac, info.getString("mac"));
    }

    @Test
    public void job21_registerKeyResetKey() {
        k.start(k.mac, "", "", false);
        // After the key takes these 4-character codes, the default codes are refused and only
        // these are accepted.
        assertTrue(k.call("SmartKeyModule.registerKey({\"sysCode\":\"5555\",\"regCode\":\"7777\"})", "REGISTER_KEY")
                .getBooleanValue("result"));
        assertFalse(k.connect(k.mac, "", "", false).getBooleanValue("result"));
        assertTrue(k.connect(k.mac, "5555", "7777", false).getBooleanValue("result"));
        k.call("SmartKeyModule.setVerifyKey(3, " + window() + ")", "VERIFY_KEY");
        assertEquals("VERIFY_KEY", k.keyInfo().getString("keyType"));
        assertTrue(k.call("SmartKeyModule.resetKey()", "RESET_KEY").getBooleanValue("result"));
        assertEquals("BLANK_KEY", k.keyInfo().getString("keyType"));
    }

    @Test
    public void job22_programmedAsEachTypeForTheDates() {
        k.start(k.mac, "", "", false);
        // The window runs from 3 days back to 7 days ahead of now.
        long from = System.currentTimeMillis() - 3 * Keys.DAY, to = from + 10 * Keys.DAY;
        String dates = from + ", " + to;
        // Each row: the call, the event to wait for (null when none is awaited) and the key type
        // expected; note REGISTER_KEY and BLACKLIST_KEY differ from the event names.
        String[][] calls = {
                {"registerLock(11, " + dates + ", {\"oldSystemCode\":\"6666\",\"newSystemCode\":\"12345678\"})", "REGISTER_LOCK_KEY", "REGISTER_KEY"},
                {"setSettingKey(12, " + dates + ", {\"lockId\":5,\"groupId\":6})", "SETTING_KEY", "SETTING_KEY"},
                {"setConstructionKey(13, " + dates + ", \"t1\")", "CONSTRUCTION_KEY", "CONSTRUCTION_KEY"},
                {"setEmergencyKey(14, " + dates + ", \"t2\")", "EMERGENCY_KEY", "EMERGENCY_KEY"},
                {"setAuditKey(15, " + dates + ")", null, "AUDIT_KEY"},
                {"setVerifyKey(16, " + dates + ")", "VERIFY_KEY", "VERIFY_KEY"},
                {"setTraceKey(17, " + dates + ")", "TRACE_KEY", "TRACE_KEY"},
                {"setBlackListKey(18, [1, 2], " + dates + ", \"t3\")", "BLACK_LIST_KEY", "BLACKLIST_KEY"}};
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (String[] c : calls) {
            // setAuditKey is run with a fixed 500 ms wait instead of awaiting an event.
            if (c[1] == null) {
                k.run("SmartKeyModule." + c[0], "wait 500");
            } else {
                assertTrue(c[0], k.call("SmartKeyModule." + c[0], c[1]).getBooleanValue("result"));
            }
            JSONObject info = k.keyInfo();
            assertEquals(c[0], c[2], info.getString("keyType"));
            // The key id is the call's first argument, e.g. "11" from "registerLock(11, ...".
            assertEquals(c[0], c[0].substring(c[0].indexOf('(') + 1, c[0].indexOf(',')), info.getString("keyId"));
            // Times are compared to the minute, in the default time zone of SimpleDateFormat.
            assertEquals(f.format(new Date(from)), info.getString("beginTime"));
            assertEquals(f.format(new Date(to)), info.getString("endTime"));
        }
    }

    @Test
    public void job23_userKeyAndOnlineOpen() {
        k.start(k.mac, "", "", false);
        // One slot in zone 1 covering the whole day on every flag, and open 5 tied to zone 1,
        // under task T1.
        JSONObject user = k.call("SmartKeyModule.setUserKey(21, " + window() + ", " + KeyRulesTest.userBody(
                "[{\"zoneNo\":1,\"timeNo\":1,\"from\":\"0000\",\"to\":\"2359\"," + KeyRulesTest.days(true) + "}]",
                "[{\"type\":0,\"openId\":5,\"timezoneId\":1}]", "T1") + ")", "USER_KEY");
        assertTrue(user.getBooleanValue("result"));
        List<Integer> steps = new ArrayList<>();
        for (JSONObject e : k.events("USER_KEY_PROGRESS")) steps.add(data(e).getIntValue("USER_KEY_PROGRESS"));
        // Six progress events, numbered 1 to 6 in order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), steps);
        // Trace: lock 5 (in the user key) logs 1, lock 6 (not yet allowed) logs 5, and after the
        // online open lock 6 logs 1, giving [1, 5, 1].
        k.run("key-use " + k.mac + " 5 9", "key-use " + k.mac + " 6 9");
        long now = System.currentTimeMillis();
        // The online open window runs from a minute before now to ten minutes after.
        assertTrue(k.call("SmartKeyModule.setOnlineOpen(21, {\"beginTime\":" + (now - 60000) + ",\"endTime\":"
                + (now + 600000) + ",\"openId\":6,\"idType\":0,\"taskId\":\"T2\"})", "ONLINE_OPEN").getBooleanValue("result"));
        k.run("key-use " + k.mac + " 6 9");
        assertEquals(Arrays.asList(1, 5, 1), k.eventCodes());
    }

    @Test
    public void job24_readCleanEventsAndReport() {
        k.start(k.mac, "", "", false);
        k.call("SmartKeyModule.setVerifyKey(31, " + window() + ")", "VERIFY_KEY");
        // n counts the reports already seen; the loop waits up to 50 times 100 ms for a new one.
        int n = k.events("ON_REPORT").size();
        k.run("key-use " + k.mac + " 12 34");
        for (int i = 0; i < 50 && k.events("ON_REPORT").size() == n; i++) k.run("wait 100");
        JSONObject report = k.events("ON_REPORT").get(n);
        assertTrue(report.getBooleanValue("result"));
        assertEquals(12, data(report).getIntValue("lockId"));
        assertEquals(34, data(report).getIntValue("groupId"));
        // Reading type 0 returns the one use, with event code 10 for lock 12.
        List<JSONObject> events = k.readEvents(0);
        assertEquals(1, events.size());
        assertEquals(10, events.get(0).getIntValue("event"));
        assertEquals(12, events.get(0).getIntValue("lockId"));
        // cleanKeyEvent is not awaited, so a fixed wait gives it time before the log is read again
        // and found empty.
        k.run("SmartKeyModule.cleanKeyEvent()", "wait 500");
        assertEquals(Collections.emptyList(), k.readEvents(0));
    }

    /** Job 31: a short caller of BelleZoSdk programs auxiliary, advanced and electricity keys. */
    @Test
    public void job31_sdkAuxiliaryAdvancedElectricity() {
        // Shares k's host, so the key advertised below and the SDK's results come from the same
        // world.
        SdkResults results = new SdkResults(k.host);
        BelleZoSdk sdk = new BelleZoSdk();
        sdk.init(RuntimeEnvironment.getApplication(), "", "", results.callback(BelleZoSdkCallback.class));
        k.run("ble B03-KEY " + k.mac + " -50");
        // Connects with a 16-byte code and the default codes, passed register code first, then
        // system code.
        sdk.connect(k.mac, "KEY0123456789ABC".getBytes(), KeyBasicInfo.DEFINE_REG_CODE, KeyBasicInfo.DEFINE_SYS_CODE, 0, 1, true, false);
        assertTrue(results.next("connect").isRet());
        Date from = new Date(), to = new Date(from.getTime() + Keys.DAY);
        AuxiliaryKeyInfo aux = new AuxiliaryKeyInfo();
        aux.setAngle(90);
        // Each programming call is checked through getKeyInfo's type, one next per call.
        sdk.setAuxiliaryKey(41, from, to, aux);
        assertTrue(results.next("setAuxiliaryKey").isRet());
        sdk.getKeyInfo();
        assertEquals("AUXILIARY_KEY", ((KeyInfoBean) results.next("getKeyInfo").getObj()).getKeyType());
        sdk.setAdvancedKey(42, from, to);
        assertTrue(results.next("setAdvancedKey").isRet());
        sdk.getKeyInfo();
        assertEquals("ADVANCED_KEY", ((KeyInfoBean) results.next("getKeyInfo").getObj()).getKeyType());
        sdk.setElectricityKey(43, from, to);
        assertTrue(results.next("setElectricityKey").isRet());
        sdk.getKeyInfo();
        assertEquals("ELECTRICITY_KEY", ((KeyInfoBean) results.next("getKeyInfo").getObj()).getKeyType());
        // Only the SDK is destroyed here; the @After hook still destroys k's host.
        sdk.destroy();
    }
}
