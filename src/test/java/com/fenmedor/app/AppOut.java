package com.fenmedor.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.host.Host;

/** Reads the host's output lines and makes/reads images for the app tests. */
final class AppOut {
    private AppOut() {}

    /** Payloads of the "event NAME <json>" lines, in order. */
    static List<JSONObject> events(Host host, String name) {
        List<JSONObject> list = new ArrayList<>();
        for (String line : host.output()) {
            if (line.startsWith("event " + name + " ")) list.add(JSON.parseObject(line.substring(name.length() + 7)));
        }
        return list;
    }

    /** BLE_SCAN_EVENT payloads of one type, as "deviceId rssi" (rssi left out where absent). */
    static List<String> scan(Host host, String type) {
        List<String> list = new ArrayList<>();
        for (JSONObject e : events(host, "BLE_SCAN_EVENT")) {
            if (type.equals(e.getString("type"))) list.add(e.containsKey("rssi") ? e.getString("deviceId") + " " + e.get("rssi") : String.valueOf(e.get("deviceId")));
        }
        return list;
    }

    /** Runs a synchronous call and gives its "return <json>" value. */
    static Object call(Host host, String call) {
        int from = host.output().size();
        host.run(call);
        List<String> out = host.output();
        for (int i = out.size() - 1; i >= from; i--) {
            if (out.get(i).startsWith("return ")) return JSON.parse(out.get(i).substring(7));
        }
        throw new AssertionError("no return for " + call + ": " + out.subList(from, out.size()));
    }

    static List<String> toasts(Host host) {
        List<String> list = new ArrayList<>();
        for (String line : host.output()) if (line.startsWith("toast ")) list.add(line.substring(6));
        return list;
    }

    /** A white w x h PNG. */
    static byte[] png(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Bitmap read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Dark pixels in rows [top, bottom) of the image. */
    static int ink(Bitmap bitmap, int top, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) if (Color.red(bitmap.getPixel(x, y)) < 128) n++;
        }
        return n;
    }
}
