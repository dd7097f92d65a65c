package com.fenmedor.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenmedor.Events;
import com.fenmedor.MainApplication;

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

    /** The value a synchronous call returns, parsed. */
    Object ret(String call) {
        return Events.ret(host, call);
    }

    /** A string as a JSON argument. */
    static String q(String text) {
        return JSON.toJSONString(text);
    }

    /** Every SMART_LOCK_EVENTS event of this type so far. */
    List<JSONObject> events(String type) {
        return Events.of(host, "SMART_LOCK_EVENTS", type);
    }

    /** Lets time pass until there are n events of this type (at most 20 s); gives the n-th. */
    JSONObject await(String type, int n) {
        return Events.await(host, "SMART_LOCK_EVENTS", type, n);
    }

    /** The data of the n-th event of this type, parsed. */
    JSONObject data(String type, int n) {
        return Events.data(await(type, n));
    }

    /** connect(codes, mac, token, lock time now, register); gives the n-th CONNECT_DEVICE event. */
    JSONObject connect(String codes, String mac, boolean register, int n) {
        run("SmartLockModule.connect(" + codes + ", \"" + mac + "\", 1, " + System.currentTimeMillis() + ", "
                + register + ")");
        return await("CONNECT_DEVICE", n);
    }
}
