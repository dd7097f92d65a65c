package com.fenmedor;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.host.Host;

/** What the tests read from the host's output: the events of one emitter and type, and what a synchronous call returns. */
public final class Events {
    private Events() {}

    /** Payloads of the "event NAME <json>" lines whose type is type, in order. */
    public static List<JSONObject> of(Host host, String name, String type) {
        String prefix = "event " + name + " ";
        List<JSONObject> list = new ArrayList<>();
        for (String line : host.output()) {
            if (line.startsWith(prefix)) {
                JSONObject e = JSON.parseObject(line.substring(prefix.length()));
                if (type.equals(e.getString("type"))) list.add(e);
            }
        }
        return list;
    }

    /** Lets time pass (up to 20 s) until there are n such events; gives the n-th. */
    public static JSONObject await(Host host, String name, String type, int n) {
        for (int i = 0; i < 200 && of(host, name, type).size() < n; i++) host.run("wait 100");
        List<JSONObject> list = of(host, name, type);
        assertTrue("no " + type + " #" + n, list.size() >= n);
        return list.get(n - 1);
    }

    /** The event's data, parsed. */
    public static JSONObject data(JSONObject event) {
        return JSON.parseObject(event.getString("data"));
    }

    /** Runs a synchronous call and gives its "return <json>" value, parsed. */
    public static Object ret(Host host, String call) {
        int from = host.output().size();
        host.run(call);
        List<String> out = host.output();
        for (int i = out.size() - 1; i >= from; i--) {
            if (out.get(i).startsWith("return ")) return JSON.parse(out.get(i).substring(7));
        }
        throw new AssertionError("no return for " + call + ": " + out.subList(from, out.size()));
    }
}
