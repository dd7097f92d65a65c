package com.fenmedor.hotpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules SmartHotPointModule.connect and BleHotPointSdk's connect rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HotPointRulesTest {
    private static final String MAC = "AA:BB:CC:00:00:02";

    private static boolean ok(JSONObject event) {
        return event.getBooleanValue("result");
    }

    private static void disconnect(HotPointHost h) {
        h.call("SmartHotPointModule.disconnect()", "DISCONNECT_DEVICE");
    }

    /** 8 hex characters and 4 plain ones give the same 4-byte code, 32 hex and 16 plain the same 16; other lengths none. */
    @Test
    public void codeLengthsOfConnect() {
        HotPointHost h = new HotPointHost();
        assertTrue(ok(h.start(MAC, "{\"sysCode\":\"31323334\",\"regCode\":\"35363738\",\"registerCode\":\"4142434445464748494A4B4C4D4E4F50\"}", true)));
        disconnect(h);
        assertTrue(ok(h.connect(MAC, "{\"sysCode\":\"1234\",\"regCode\":\"5678\",\"registerCode\":\"ABCDEFGHIJKLMNOP\"}", false)));
        disconnect(h);
        // a 3-character sysCode is dropped, so the default is sent and refused
        JSONObject refused = h.connect(MAC, "{\"sysCode\":\"123\",\"regCode\":\"5678\",\"registerCode\":\"ABCDEFGHIJKLMNOP\"}", false);
        assertFalse(ok(refused));
        assertEquals("TIMEOUT", refused.getString("message"));
    }

    /** Without register a new hot point refuses other codes and stays as it was; with it, it takes them. */
    @Test
    public void registerFallbackOnlyWhenAllowed() {
        HotPointHost h = new HotPointHost();
        String codes = "{\"sysCode\":\"0A0B0C0D\"}";
        assertFalse(ok(h.start(MAC, codes, false)));
        assertTrue(ok(h.connect(MAC, "{}", false)));
        disconnect(h);
        assertTrue(ok(h.connect(MAC, codes, true)));
        disconnect(h);
        assertFalse(ok(h.connect(MAC, "{}", false)));
        assertTrue(ok(h.connect(MAC, codes, false)));
    }

    /** A time the hot point's clock cannot hold fails the connect once, and the link is dropped. */
    @Test
    public void refusedTimeFailsTheConnectOnly() {
        HotPointHost h = new HotPointHost();
        h.ready(MAC);
        JSONObject refused = h.call("SmartHotPointModule.connect({}, \"" + MAC + "\", 7, -1000, false)", "CONNECT_DEVICE");
        assertEquals("set lock time failed", refused.getString("message"));
        h.await("DISCONNECT_DEVICE", 0);
        assertEquals(1, h.events("CONNECT_DEVICE").size());
    }
}
