package com.fenmedor.app;

import static com.fenmedor.Events.ret;
import static com.fenmedor.app.AppOut.png;
import static com.fenmedor.app.AppOut.read;
import static com.fenmedor.app.AppOut.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenmedor.MainApplication;
import com.fenmedor.utils.WifiUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import standin.host.Host;

/** The rules the app's jobs rest on: Wi-Fi modes, BLE name matching and loss, bitmap box and bad input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRulesTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Host host = new Host();

    private static String modes(String capabilities) {
        WifiUtils.WifiKeyGen gen = WifiUtils.getWifiCapabilities(capabilities);
        return gen.wifiCipher + "/" + gen.wifiProtocol;
    }

    @Test
    public void wifiCapabilities() {
        assertEquals("3/5", modes("[WPA2-PSK-CCMP][ESS]"));
        assertEquals("3/4", modes("[WPA-PSK-TKIP][ESS]"));
        assertEquals("3/5", modes("[WPA-PSK-TKIP+CCMP][WPA2-PSK-TKIP+CCMP][ESS]"));
        assertEquals("2/2", modes("[WEP][ESS]"));
        assertEquals("1/1", modes("[ESS]"));
        // connected to a network the scan does not list: the WPA-PSK/AES defaults
        host.run("wifi Home [WEP][ESS] connected");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.emptyList());
        JSONObject connected = JSON.parseObject((String) ret(host, "WifiScanModule.getConnectWifi()"));
        assertEquals("Home", connected.getString("ssid"));
        assertEquals(3, connected.getIntValue("wifiAuthMode"));
        assertEquals(5, connected.getIntValue("wifiCodeEncryMode"));
    }

    /** Nothing is asked for an empty list or when all are granted; a denial names what was denied. */
    @Test
    public void permissionRequests() {
        String fine = "android.permission.ACCESS_FINE_LOCATION", coarse = "android.permission.ACCESS_COARSE_LOCATION";
        host.run("PermissionModule.getPermission([])");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        host.run("PermissionModule.getPermission([\"" + fine + "\"])");
        assertNull(shadowOf(host.activity()).getLastRequestedPermission());
        host.run("PermissionModule.getPermission([\"" + fine + "\", \"" + coarse + "\"])");
        host.run("deny");
        assertEquals(Arrays.asList("Get permission failed[" + fine + ", " + coarse + "]"), AppOut.toasts(host));
    }

    @Test
    public void bleNameMatching() {
        host.run("BleScanModule.startScan([], 0)");
        host.run("ble RD0704-0001 AA:BB:CC:00:00:01 -60");
        host.run("wait 100");
        assertTrue(scan(host, "FIND_BLE_DEVICE_EVENT").isEmpty());
        host.run("BleScanModule.stopScan()");
        host.run("BleScanModule.startScan([\"B03\", \"RC02028\"], 0)");
        host.run("ble XB03-KEY AA:BB:CC:00:00:02 -61");
        host.run("ble RC02028 AA:BB:CC:00:00:03 -62");
        host.run("ble RC08001 AA:BB:CC:00:00:04 -63");
        host.run("wait 100");
        host.run("BleScanModule.stopScan()");
        assertEquals(Arrays.asList("AA:BB:CC:00:00:02 -61", "AA:BB:CC:00:00:03 -62"), scan(host, "FIND_BLE_DEVICE_EVENT"));
        assertEquals(2, scan(host, "FINISH_BLE_SCAN").size());
    }

    /** Lost 10-15 s after the last sighting, reported once; seen again it is an RSSI update. */
    @Test
    public void bleLossTiming() {
        host.run("BleScanModule.startScan([\"RB02040\"], 0)");
        host.run("ble RB02040-01 AA:BB:CC:00:00:05 -70");
        host.run("ble-off AA:BB:CC:00:00:05");
        host.run("wait 9500");
        assertTrue(scan(host, "LOSS_SCAN_DEVICE").isEmpty());
        host.run("wait 6000");
        assertEquals(Arrays.asList("AA:BB:CC:00:00:05"), scan(host, "LOSS_SCAN_DEVICE"));
        host.run("ble RB02040-01 AA:BB:CC:00:00:05 -65");
        host.run("BleScanModule.stopScan()");
        assertEquals(1, scan(host, "FIND_BLE_DEVICE_EVENT").size());
        assertEquals(Arrays.asList("AA:BB:CC:00:00:05 -65"), scan(host, "UPDATE_DEVICE_RSSI"));
        assertEquals(1, scan(host, "LOSS_SCAN_DEVICE").size());
    }

    private Object draw(String in, int boxWidth, int boxHeight, File out) {
        return ret(host, "BitmapModule.drawTextAndWriteFile(" + JSON.toJSONString(in) + ", " + boxWidth + ", "
                + boxHeight + ", " + JSON.toJSONString(out.getPath()) + ", [], [])");
    }

    /** A tall image fits the box's height, a small one grows to it; the extension names the format. */
    @Test
    public void bitmapIntoBox() throws Exception {
        File in = dir.newFile("in.png");
        Files.write(in.toPath(), png(50, 200));
        File jpg = new File(dir.getRoot(), "out.jpg");
        assertEquals(true, draw(in.getPath(), 100, 100, jpg));
        Bitmap bitmap = read(jpg);
        assertEquals(25, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        byte[] bytes = Files.readAllBytes(jpg.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Files.write(in.toPath(), png(30, 20));
        File out = new File(dir.getRoot(), "out.png");
        assertEquals(true, draw(in.getPath(), 300, 300, out));
        assertEquals(300, read(out).getWidth());
        assertEquals(200, read(out).getHeight());
    }

    @Test
    public void bitmapBadInput() throws Exception {
        File out = new File(dir.getRoot(), "out.png");
        assertEquals(false, draw(new File(dir.getRoot(), "missing.png").getPath(), 100, 100, out));
        File text = dir.newFile("text.png");
        Files.write(text.toPath(), "not an image".getBytes());
        assertEquals(false, draw(text.getPath(), 100, 100, out));
        assertEquals(false, ret(host, "BitmapModule.drawTextAndWrite(\"%%%\", 100, 100, " + JSON.toJSONString(out.getPath()) + ", [], [])"));
        assertEquals(false, ret(host, "BitmapModule.drawTextAndWrite(\"" + Base64.encodeToString("not an image".getBytes(), Base64.NO_WRAP)
                + "\", 100, 100, " + JSON.toJSONString(out.getPath()) + ", [], [])"));
        assertTrue(!out.exists());
    }
}
