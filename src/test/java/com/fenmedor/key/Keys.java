package com.fenmedor.key;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenmedor.Events;

import java.util.ArrayList;
import java.util.List;

import standin.host.Host;

/** The host as the key tests drive it: SmartKeyModule calls, world lines and SMART_KEY_EVENTS. */
final class Keys {
    static final long DAY = 86400000L;
    final Host host = new Host();
    final String mac = "C0:4B:00:00:00:01";
    private boolean destroyed, connected;

    void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    void destroy() {
        if (!destroyed) host.destroy();
        destroyed = true;
    }

    /** SMART_KEY_EVENTS of one type, in order. */
    List<JSONObject> events(String type) {
        return Events.of(host, "SMART_KEY_EVENTS", type);
    }

    /** Runs the line and waits (up to 20 s) for the next event of the type. */
    JSONObject call(String line, String type) {
        int n = events(type).size();
        host.run(line);
        return Events.await(host, "SMART_KEY_EVENTS", type, n + 1);
    }

    /** init, a key with this MAC advertising, and a connect with these codes. */
    JSONObject start(String mac, String sys, String reg, boolean readOnly) {
        run("SmartKeyModule.init()", "ble B03-KEY " + mac + " -50");
        return connect(mac, sys, reg, readOnly);
    }

    /** As the app does: a link still up is closed first; a failed connect drops its link after reporting. */
    JSONObject connect(String mac, String sys, String reg, boolean readOnly) {
        if (connected) disconnect();
        JSONObject e = call("SmartKeyModule.connect({\"sysCode\":\"" + sys + "\",\"regCode\":\"" + reg + "\"}, \""
                + mac + "\", 0, " + readOnly + ")", "CONNECT_DEVICE");
        run("wait 200");
        connected = e.getBooleanValue("result");
        return e;
    }

    void disconnect() {
        call("SmartKeyModule.disconnect()", "DISCONNECT_DEVICE");
        connected = false;
    }

    /** A line that closes the link without a disconnect event to wait for. */
    void close(String line) {
        run(line, "wait 200");
        connected = false;
    }

    JSONObject keyInfo() {
        return Events.data(call("SmartKeyModule.getKeyInfo()", "GET_KEY_INFO"));
    }

    /** The key's events through readKeyEvent(type), as their EVENT objects. */
    List<JSONObject> readEvents(int type) {
        int n = events("READ_EVENT").size();
        call("SmartKeyModule.readKeyEvent(" + type + ")", "READ_EVENT_FINISH");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : events("READ_EVENT").subList(n, events("READ_EVENT").size())) {
            list.add(JSON.parseObject(Events.data(e).getString("EVENT")));
        }
        return list;
    }

    /** The event codes of the key's log. */
    List<Integer> eventCodes() {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject e : readEvents(0)) codes.add(e.getIntValue("event"));
        return codes;
    }

    /** fromDate, toDate: a day before and after now. */
    static String window() {
        long now = System.currentTimeMillis();
        return (now - DAY) + ", " + (now + DAY);
    }
}
