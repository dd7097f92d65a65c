package com.fenmedor.key;

import static com.fenmedor.Events.data;
import static com.fenmedor.key.Keys.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.bellezo.sdk.ble.BelleZoSdk;
import com.bellezo.sdk.data.AuxiliaryKeyInfo;
import com.bellezo.sdk.data.KeyBasicInfo;
import com.bellezo.sdk.data.KeyEventInfo;
import com.fenmedor.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The rules the key jobs rest on: codes, fallback, packing, grouping, event records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class KeyRulesTest {
    private final Keys k = new Keys();

    @After
    public void end() {
        k.destroy();
    }

    /** Week, holiday and special-day flags of a time slot, all set or all clear. */
    static String days(boolean on) {
        StringBuilder b = new StringBuilder();
        for (String d : new String[]{"su", "mo", "tu", "we", "th", "fr", "sa", "hol", "sp1", "sp2"}) {
            b.append(b.length() > 0 ? "," : "").append('"').append(d).append("\":").append(on);
        }
        return b.toString();
    }

    /** A setUserKey body with these time zones and opens, nothing else, cleaning all opens. */
    static String userBody(String timezones, String opens, String taskId) {
        return "{\"timezoneInfo\":" + timezones + ",\"calendarInfo\":[],\"dST\":{\"beginDate\":0,\"endDate\":0},"
                + "\"opens\":" + opens + ",\"tempOpens\":[],\"timeTempOpens\":[],\"isCleanAppOpens\":1,"
                + "\"isCleanTempOpens\":1,\"isCleanTimeTempOpens\":1,\"verifyDay\":0,\"isOnline\":true,\"taskId\":\"" + taskId + "\"}";
    }

    /** A new key takes other codes only through the fallback, and after it only those codes. */
    @Test
    public void registerFallbackOnlyWhenAllowed() {
        assertEquals("TIMEOUT", k.start(k.mac, "12345678", "87654321", false).getString("message"));
        assertTrue(k.connect(k.mac, "12345678", "87654321", true).getBooleanValue("result"));
        assertTrue(k.connect(k.mac, "12345678", "87654321", false).getBooleanValue("result"));
        assertFalse(k.connect(k.mac, "6666", "1111", true).getBooleanValue("result"));
    }

    /** 8 characters are hex, 4 are plain text, any other length keeps the default code. */
    @Test
    public void codeLengths() {
        k.start(k.mac, "", "", false);
        k.call("SmartKeyModule.registerKey({\"sysCode\":\"ABCD\",\"regCode\":\"31323334\"})", "REGISTER_KEY");
        assertTrue(k.connect(k.mac, "41424344", "1234", false).getBooleanValue("result"));
        assertFalse(k.connect(k.mac, "ABCD", "123", false).getBooleanValue("result"));
        k.connect(k.mac, "ABCD", "1234", false);
        k.call("SmartKeyModule.registerKey({\"sysCode\":\"ABCDEF\",\"regCode\":\"\"})", "REGISTER_KEY");
        assertTrue(k.connect(k.mac, "6666", "1111", false).getBooleanValue("result"));
    }

    /** A device without the key service never gets to the key exchange: TIMEOUT. */
    @Test
    public void connectTimesOutWithoutTheService() {
        BelleZoSdk.setTimeOut(1500);
        try {
            k.run("SmartKeyModule.init()", "ble PLAIN-1 " + k.mac + " -50");
            assertEquals("TIMEOUT", k.connect(k.mac, "", "", true).getString("message"));
        } finally {
            BelleZoSdk.setTimeOut(10000);
        }
    }

    /** Lock ids go two bytes each, in order, into the 20-byte list the key serves; an eleventh is refused. */
    @Test
    public void blackListPacking() {
        k.start(k.mac, "", "", false);
        assertFalse(k.call("SmartKeyModule.setBlackListKey(7, [1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11], " + window() + ", \"b\")",
                "BLACK_LIST_KEY").getBooleanValue("result"));
        k.call("SmartKeyModule.setBlackListKey(7, [7, 300, 9], " + window() + ", \"b\")", "BLACK_LIST_KEY");
        for (int lock : new int[]{7, 300, 9, 8}) k.run("key-use " + k.mac + " " + lock + " 1");
        assertEquals(Arrays.asList(2, 2, 2, 5), k.eventCodes());
    }

    /**
     * Time slots are grouped by zone in zone order, slots in time order, a repeated pair replaced;
     * opens are ordered by id, the last of a repeated id kept; a zone with no day set denies.
     */
    @Test
    public void userKeyZoneGroupingAndOrdering() {
        k.start(k.mac, "", "", false);
        String tz = "[{\"zoneNo\":2,\"timeNo\":1,\"from\":\"0000\",\"to\":\"2359\"," + days(true) + "},"
                + "{\"zoneNo\":1,\"timeNo\":2,\"from\":\"0300\",\"to\":\"0400\"," + days(false) + "},"
                + "{\"zoneNo\":1,\"timeNo\":1,\"from\":\"0500\",\"to\":\"0600\"," + days(false) + "},"
                + "{\"zoneNo\":1,\"timeNo\":2,\"from\":\"0700\",\"to\":\"0800\"," + days(false) + "}]";
        String opens = "[{\"type\":0,\"openId\":9,\"timezoneId\":2},{\"type\":0,\"openId\":3,\"timezoneId\":0},"
                + "{\"type\":0,\"openId\":9,\"timezoneId\":1}]";
        k.call("SmartKeyModule.setUserKey(8, " + window() + ", " + userBody(tz, opens, "") + ")", "USER_KEY");
        List<JSONObject> progress = k.events("USER_KEY_PROGRESS");
        // 4 slots given, one pair repeated, 3 sent; zones 1 (2 slots) and 2 (1 slot); slots z1t1, z1t2 (the later one), z2t1
        assertEquals("03" + "02" + "0102" + "0201" + "0101050006000000" + "0102070008000000" + "020100002359FF03",
                data(progress.get(0)).getString("USER_KEY_DATA"));
        assertEquals("00030000" + "00090001", data(progress.get(3)).getString("USER_KEY_DATA"));
        k.run("key-use " + k.mac + " 3 1", "key-use " + k.mac + " 9 1");
        assertEquals(Arrays.asList(1, 6), k.eventCodes());
    }

    /** 12-byte records carry the key id, 33-byte ones the task (the key id from the container), 11-byte reports data. */
    @Test
    public void eventRecordsByLength() {
        k.start(k.mac, "", "", false);
        k.call("SmartKeyModule.setUserKey(77, " + window() + ", " + userBody("[]",
                "[{\"type\":1,\"openId\":4,\"timezoneId\":0}]", "TASK-7") + ")", "USER_KEY");
        k.run("key-use " + k.mac + " 21 4");
        JSONObject plain = k.readEvents(0).get(0), task = k.readEvents(1).get(0);
        assertEquals(77, plain.getIntValue("keyId"));
        assertEquals(21, plain.getIntValue("lockId"));
        assertEquals(1, plain.getIntValue("event"));
        assertNull(plain.getString("taskId"));
        assertEquals("TASK-7", task.getString("taskId"));
        assertEquals(77, task.getIntValue("keyId"));
        assertEquals(21, task.getIntValue("lockId"));
        assertEquals(plain.getLongValue("time"), task.getLongValue("time"));
        k.call("SmartKeyModule.setTraceKey(78, " + window() + ")", "TRACE_KEY");
        int n = k.events("ON_REPORT").size();
        k.run("key-use " + k.mac + " 12 34");
        for (int i = 0; i < 50 && k.events("ON_REPORT").size() == n; i++) k.run("wait 100");
        JSONObject report = data(k.events("ON_REPORT").get(n));
        assertEquals(78, report.getIntValue("keyId"));
        assertEquals("READ_LOCK_NUMBER", report.getString("keyEventType"));
        assertEquals("0C00000022000000", report.getString("data"));
    }

    /** The auxiliary key's 4 bytes give back what they were made from: keep key, orientation, angle. */
    @Test
    public void auxiliaryKeyBytesKeepTheAngle() {
        AuxiliaryKeyInfo aux = new AuxiliaryKeyInfo();
        aux.setKeepKey(AuxiliaryKeyInfo.LOCK_KEEP_KEY);
        aux.setOrientation(AuxiliaryKeyInfo.OPEN_LEFT);
        aux.setAngle(90);
        AuxiliaryKeyInfo back = new AuxiliaryKeyInfo(aux.getData());
        assertEquals(1, back.getKeepKey());
        assertEquals(1, back.getOrientation());
        assertEquals(90, back.getAngle());
    }

    private static <T> T throughParcel(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            p.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** A parcel keeps an event's time and task, and the key's password code and turn flag. */
    @Test
    public void parcelKeepsEventTimeTaskAndKeyCodeTurnFlag() {
        KeyEventInfo.EventInfo event = new KeyEventInfo.EventInfo();
        event.taskId = "TASK-9";
        KeyEventInfo.EventInfo eventBack = throughParcel(event, KeyEventInfo.EventInfo.CREATOR);
        assertEquals(event.time, eventBack.time);
        assertEquals("TASK-9", eventBack.taskId);
        KeyBasicInfo info = new KeyBasicInfo();
        info.setCode("1234".getBytes());
        info.setIsTurnFlag(KeyBasicInfo.ENABLE_TURN);
        KeyBasicInfo infoBack = throughParcel(info, KeyBasicInfo.CREATOR);
        assertArrayEquals(info.getCode(), infoBack.getCode());
        assertEquals(KeyBasicInfo.ENABLE_TURN, infoBack.getIsTurnFlag());
    }
}
