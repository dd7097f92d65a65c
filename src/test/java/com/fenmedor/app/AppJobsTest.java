/*
 * Checks the app's bitmap, permission, Wi-Fi, BLE scan and package setup by sending
 * JavaScript-side calls through a Host and reading back what comes out: return values, toasts,
 * system broadcasts and BLE_SCAN_EVENT payloads. Synchronous results come from Events.ret.
 * Asynchronous ones are read from the host output after host.run("wait ...") lets time pass, so
 * each assertion depends on the waits before it. Image checks go through AppOut, which makes plain
 * white PNG inputs and counts dark pixels in the written file.
 */
package com.fenmedor.app;

import static com.fenmedor.Events.ret;
import static com.fenmedor.app.AppOut.ink;
import static com.fenmedor.app.AppOut.png;
import static com.fenmedor.app.AppOut.read;
import static com.fenmedor.app.AppOut.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.fenmedor.MainActivity;
import com.fenmedor.MainApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.host.Host;

/** Jobs 1-8 and 33: the app's own modules called from the JavaScript side through the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own folder and its own
     * Host with no output left over from another test.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Host host = new Host();

    /** 400x200 into a 200x200 box, two lines of text at the top, written as PNG. */
    private void checkDrawn(File out) throws Exception {
        // The box is 200x200 and the input is 400x200, so the width limits the scale to 0.5,
        // giving 200x100.
        Bitmap bitmap = read(out);
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // The text rows must hold dark pixels while the white lower half, rows 50 to 100, must
        // hold none, which shows the text is drawn near the top.
        assertTrue(ink(bitmap, 0, 20) > 20);
        assertTrue(ink(bitmap, 20, 40) > 10);
        assertEquals(0, ink(bitmap, 50, 100));
    }

    @Test
    public void job1_drawTextAndWriteFile() throws Exception {
        File in = dir.newFile("in.png");
        Files.write(in.toPath(), png(400, 200));
        File out = new File(dir.getRoot(), "out.png");
        // Paths are passed through JSON.toJSONString so they reach the call as quoted, escaped
        // string literals.
        assertEquals(true, ret(host, "BitmapModule.drawTextAndWriteFile(" + JSON.toJSONString(in.getPath())
                + ", 200, 200, " + JSON.toJSONString(out.getPath()) + ", [\"Door 1\", \"Hall\"], [\"Room: \"])"));
        checkDrawn(out);
        // a tall image fits the box's height; the extension names the format
        Files.write(in.toPath(), png(50, 200));
        File jpg = new File(dir.getRoot(), "out.jpg");
        assertEquals(true, ret(host, "BitmapModule.drawTextAndWriteFile(" + JSON.toJSONString(in.getPath())
                + ", 100, 100, " + JSON.toJSONString(jpg.getPath()) + ", [], [])"));
        assertEquals(25, read(jpg).getWidth());
        assertEquals(100, read(jpg).getHeight());
        // Index 1 is checked because a JPEG file starts with the marker bytes FF D8, so the
        // written file must be a JPEG rather than a PNG.
        assertEquals((byte) 0xD8, Files.readAllBytes(jpg.toPath())[1]);
    }

    @Test
    public void job2_drawTextAndWrite() throws Exception {
        File out = new File(dir.getRoot(), "out.png");
        // The same 400x200 white PNG is sent as a Base64 string with no line breaks, so the result
        // must match job1's file-based output.
        assertEquals(true, ret(host, "BitmapModule.drawTextAndWrite(\"" + Base64.encodeToString(png(400, 200), Base64.NO_WRAP)
                + "\", 200, 200, " + JSON.toJSONString(out.getPath()) + ", [\"Door 1\", \"Hall\"], [\"Room: \"])"));
        checkDrawn(out);
    }

    @Test
    public void job3_getPermission() {
        host.run("PermissionModule.getPermission([\"android.permission.ACCESS_FINE_LOCATION\"])");
        // The request is answered only after the call has been made, and the short wait lets the
        // result turn into a toast before the toasts are read.
        host.run("grant");
        host.run("wait 10");
        assertEquals(Arrays.asList("Get permission successfully"), AppOut.toasts(host));
    }

    @Test
    public void job4_wifiStartScan() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        host.run("wifi Home [WPA2-PSK-CCMP][ESS]");
        // Wi-Fi is switched off before the call, so the test can check that startScan turns it
        // back on.
        wifi.setWifiEnabled(false);
        List<String> scans = new ArrayList<>();
        // The receiver is registered before startScan so the scan-results broadcast is caught, and
        // exactly one is expected.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scans.add(intent.getAction());
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), Context.RECEIVER_EXPORTED);
        host.run("WifiScanModule.startScan()");
        host.run("wait 10");
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1, scans.size());
    }

    @Test
    public void job5_getConnectWifi() {
        // Two networks are listed but only Home is marked connected, so the returned ssid shows
        // that the connected network is the one picked.
        host.run("wifi Cafe [ESS]");
        host.run("wifi Home [WPA-PSK-TKIP][ESS] connected");
        JSONObject wifi = JSON.parseObject((String) ret(host, "WifiScanModule.getConnectWifi()"));
        assertEquals("Home", wifi.getString("ssid"));
        assertEquals(3, wifi.getIntValue("wifiAuthMode"));
        assertEquals(4, wifi.getIntValue("wifiCodeEncryMode"));
    }

    @Test
    public void job6_bleConstants() {
        JSONObject constants = (JSONObject) ret(host, "BleScanModule.getConstants()");
        assertEquals("RD0704", constants.getJSONObject("BLE_NAMES").getString("SMART_LOCK_D"));
        assertEquals("B03", constants.getJSONObject("BLE_NAMES").getString("BLE_KEY"));
        assertEquals("BLE_SCAN_EVENT", constants.getString("BLE_SCAN_EVENT"));
        assertEquals("LOSS_SCAN_DEVICE", constants.getString("LOSS_SCAN_DEVICE"));
    }

    @Test
    public void job7_bleScan() {
        // The filter is RD0704 with a 3000 ms period; the Phone device does not match and must
        // produce no event.
        host.run("BleScanModule.startScan([\"RD0704\"], 3000)");
        host.run("ble RD0704-0001 AA:BB:CC:00:00:01 -60");
        host.run("ble Phone AA:BB:CC:00:00:02 -40");
        host.run("ble RD0704-0001 AA:BB:CC:00:00:01 -50");
        assertEquals(true, ret(host, "BleScanModule.isScan()"));
        // Only the first sighting of a device is a find; the second sighting at -50 comes out as
        // an RSSI update instead.
        assertEquals(Arrays.asList("AA:BB:CC:00:00:01 -60"), scan(host, "FIND_BLE_DEVICE_EVENT"));
        assertEquals("AA:BB:CC:00:00:01 -50", scan(host, "UPDATE_DEVICE_RSSI").get(0));
        // At 2900 ms the 3000 ms period has not ended, so there is no finish yet; after another
        // 200 ms (3100 ms in total) exactly one finish has been emitted.
        host.run("wait 2900");
        assertTrue(scan(host, "FINISH_BLE_SCAN").isEmpty());
        host.run("wait 200");
        assertEquals(1, scan(host, "FINISH_BLE_SCAN").size());
        assertEquals(false, ret(host, "BleScanModule.isScan()"));
        // Started again before its period ends, a scan runs for the whole new period.
        host.run("BleScanModule.startScan([\"RD0704\"], 3000)");
        host.run("wait 2000");
        // Restarted 2000 ms into its period, then checked 2000 ms later: 4000 ms after the first
        // start but only 2000 ms into the new period, so the scan is still running and the finish
        // count stays at the earlier one.
        host.run("BleScanModule.startScan([\"RD0704\"], 3000)");
        host.run("wait 2000");
        assertEquals(true, ret(host, "BleScanModule.isScan()"));
        assertEquals(1, scan(host, "FINISH_BLE_SCAN").size());
    }

    @Test
    public void job8_restartBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is turned off first so the test can check that restartBle brings it back on.
        adapter.disable();
        assertEquals(true, ret(host, "BleScanModule.restartBle()"));
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void job33_app() throws Exception {
        ReactNativeHost reactHost = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // getPackages is not public, so it is opened by reflection to list the packages the app
        // registers.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object p : (List<?>) getPackages.invoke(reactHost)) names.add(((ReactPackage) p).getClass().getSimpleName());
        // The names are compared as sets, so the size check of 8 is what catches a package
        // registered twice.
        assertEquals(new HashSet<>(Arrays.asList("MainReactPackage", "BitmapPackage", "PermissionPackage", "WifiScanPackage",
                "BleScanPackage", "SmartLockPackage", "SmartKeyPackage", "SmartHotPointPackage")), new HashSet<>(names));
        assertEquals(8, names.size());
        // getMainComponentName is not public either, and it is called on the activity the host
        // started.
        Method name = MainActivity.class.getDeclaredMethod("getMainComponentName");
        name.setAccessible(true);
        assertEquals("fenmeDor", name.invoke(host.activity()));
    }
}
