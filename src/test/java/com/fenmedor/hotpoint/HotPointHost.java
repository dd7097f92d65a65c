package com.fenmedor.hotpoint;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.Events;

import java.util.List;

import standin.host.Host;

/** Drives SmartHotPointModule through the host and reads back its SMART_HOTPOINT_EVENTS. */
class HotPointHost {
    static final String EMIT = "SMART_HOTPOINT_EVENTS";
    final Host host = new Host();

    List<JSONObject> events(String type) {
        return Events.of(host, EMIT, type);
    }

    /** Runs a line and waits for its next event of type. */
    JSONObject call(String line, String type) {
        int before = events(type).size();
        host.run(line);
        return await(type, before);
    }

    /** Waits (up to 20 s of looper and real time) for event number before + 1 of type. */
    JSONObject await(String type, int before) {
        return Events.await(host, EMIT, type, before + 1);
    }

    /** A hot point appears and the SDK is initialised. */
    void ready(String mac) {
        host.run("ble RB02040-" + mac.substring(12).replace(":", "") + " " + mac + " -50");
        assertTrue(call("SmartHotPointModule.init()", "INIT_SDK").getBooleanValue("result"));
    }

    /** ready, then connect by MAC with codes (register allowed or not), with no scan before. */
    JSONObject start(String mac, String codes, boolean register) {
        ready(mac);
        return connect(mac, codes, register);
    }

    /** A refused connect is followed by the SDK dropping the link; that is waited for too. */
    JSONObject connect(String mac, String codes, boolean register) {
        int drops = events("DISCONNECT_DEVICE").size();
        JSONObject event = call("SmartHotPointModule.connect(" + codes + ", \"" + mac + "\", 7, 1700000000000, " + register + ")", "CONNECT_DEVICE");
        if (!event.getBooleanValue("result")) {
            await("DISCONNECT_DEVICE", drops);
        }
        return event;
    }
}
