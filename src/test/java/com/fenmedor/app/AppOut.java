package com.fenmedor.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.Events;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.host.Host;

/** Reads BLE scan events and toasts from the host's output and makes/reads images for the app tests. */
final class AppOut {
    private AppOut() {}

    /** BLE_SCAN_EVENT payloads of one type, as "deviceId rssi" (rssi left out where absent). */
    static List<String> scan(Host host, String type) {
        List<String> list = new ArrayList<>();
        for (JSONObject e : Events.of(host, "BLE_SCAN_EVENT", type)) {
            list.add(e.containsKey("rssi") ? e.getString("deviceId") + " " + e.get("rssi") : String.valueOf(e.get("deviceId")));
        }
        return list;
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
