package com.fenmedor.lock;

import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenmedor.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.Host;

/** Lock tests run through the start: a lock advertising, SmartLockModule initialised. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public abstract class LockHostTest {
    static final String LOCK = "AA:BB:CC:00:00:01";
    static final String NAME = "RD0704-0001";
    /** Hex codes (8 and 32 characters) other than the defaults; as plain text QRST, abcd, 0-9A-F, a-p. */
    static final String CODES = "{\"sysCode\":\"51525354\",\"regCode\":\"61626364\","
            + "\"registerCode\":\"30313233343536373839414243444546\",\"ivCode\":\"6162636465666768696A6B6C6D6E6F70\"}";

    Host host;

    @Before
    public void start() {
        host = new Host();
        run("ble " + NAME + " " + LOCK + " -50", "SmartLockModule.init()");
        await("INIT_SDK", 1);
    }

    @After
    public void stop() {
        if (host != null) {
            host.destroy();
        }
    }

    /** On failure, what the start printed. */
    @Rule
    public TestWatcher dump = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description d) {
            if (host != null) {
                host.output().forEach(System.out::println);
            }
        }
    };

    void run(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    /** The value a synchronous call returns, as JSON text. */
    String ret(String call) {
        run(call);
        List<String> out = host.output();
        for (int i = out.size() - 1; i >= 0; i--) {
            if (out.get(i).startsWith("return ")) {
                return out.get(i).substring(7);
            }
        }
        return null;
    }

    /** A string as a JSON argument. */
    static String q(String text) {
        return JSON.toJSONString(text);
    }

    /** Every SMART_LOCK_EVENTS event of this type so far. */
    List<JSONObject> events(String type) {
        List<JSONObject> list = new ArrayList<>();
        for (String line : host.output()) {
            if (line.startsWith("event SMART_LOCK_EVENTS ")) {
                JSONObject event = JSON.parseObject(line.substring(24));
                if (type.equals(event.getString("type"))) {
                    list.add(event);
                }
            }
        }
        return list;
    }

    /** Lets time pass until there are n events of this type (at most 15 s); gives the last. */
    JSONObject await(String type, int n) {
        for (int i = 0; i < 150 && events(type).size() < n; i++) {
            run("wait 100");
        }
        List<JSONObject> list = events(type);
        assertFalse(type + " missing", list.size() < n);
        return list.get(list.size() - 1);
    }

    /** The data of the last event of this type, parsed. */
    JSONObject data(String type, int n) {
        return JSON.parseObject(await(type, n).getString("data"));
    }

    /** connect(codes, mac, token, lock time now, register); gives the n-th CONNECT_DEVICE event. */
    JSONObject connect(String codes, String mac, boolean register, int n) {
        run("SmartLockModule.connect(" + codes + ", \"" + mac + "\", 1, " + System.currentTimeMillis() + ", "
                + register + ")");
        return await("CONNECT_DEVICE", n);
    }
}
