/*
 * Pins the rules the app's jobs depend on. It checks how scan capabilities map to the Wi-Fi modes
 * getConnectWifi reports, when permission requests are made and which toasts follow, how BLE scan
 * filters match names, when a device is reported lost, and that bad bitmap input returns false.
 * Every test drives a Host with JavaScript-side calls and host commands, then reads back returns,
 * toasts and BLE_SCAN_EVENT payloads through Events and AppOut.
 */
package com.fenmedor.app;

import static com.fenmedor.Events.ret;
import static com.fenmedor.app.AppOut.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.nio.file.Files;
import java.util.Arrays;

import standin.host.Host;

/** The rules the app's jobs rest on: Wi-Fi modes, BLE name matching and loss, bitmap box and bad input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRulesTest {
    /**
     * A new folder and a new Host for each test, so toasts and scan events from one test never
     * appear in another.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Host host = new Host();

    /** The phone joins ssid, which the scan lists with these capabilities; the modes getConnectWifi gives. */
    private String modes(String ssid, String capabilities) {
        // Lists ssid as connected with the given capabilities, then checks the returned ssid so
        // the modes really belong to that network.
        host.run("wifi " + ssid + " " + capabilities + " connected");
        JSONObject connected = JSON.parseObject((String) ret(host, "WifiScanModule.getConnectWifi()"));
        assertEquals(ssid, connected.getString("ssid"));
        // Both numbers are joined as "auth/encryption" so each case can be checked with one
        // string.
        return connected.getIntValue("wifiAuthMode") + "/" + connected.getIntValue("wifiCodeEncryMode");
    }

    @Test
    public void wifiCapabilities() {
        // no scan yet, so no listed network: the WPA-PSK/AES defaults
        JSONObject none = JSON.parseObject((String) ret(host, "WifiScanModule.getConnectWifi()"));
        assertEquals(3, none.getIntValue("wifiAuthMode"));
        assertEquals(5, none.getIntValue("wifiCodeEncryMode"));
        assertEquals("3/5", modes("Office", "[WPA2-PSK-CCMP][ESS]"));
        // Mixed TKIP+CCMP in both WPA and WPA2 entries gives the same 3/5 as CCMP alone.
        assertEquals("3/5", modes("Shop", "[WPA-PSK-TKIP+CCMP][WPA2-PSK-TKIP+CCMP][ESS]"));
        assertEquals("2/2", modes("Home", "[WEP][ESS]"));
        assertEquals("1/1", modes("Guest", "[ESS]"));
    }

    /** Nothing is asked for an empty list or when all are granted; a denial names what was denied, not what was granted before. */
    @Test
    public void permissionRequests() {
        // The expected toasts are exactly one success for the first two calls, then one failure
        // naming only coarse, because fine was granted beforehand.
        String fine = "android.permission.ACCESS_FINE_LOCATION", coarse = "android.permission.ACCESS_COARSE_LOCATION";
        host.run("PermissionModule.getPermission([])");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        host.run("PermissionModule.getPermission([\"" + fine + "\"])");
        // No system request was recorded, so neither the empty list nor the already-granted fine
        // permission caused a request.
        assertNull(shadowOf(host.activity()).getLastRequestedPermission());
        host.run("PermissionModule.getPermission([\"" + fine + "\", \"" + coarse + "\"])");
        host.run("deny");
        assertEquals(Arrays.asList("Get permission successfully", "Get permission failed[" + coarse + "]"), AppOut.toasts(host));
    }

    @Test
    public void bleNameMatching() {
        // An empty filter matches no names, and period 0 keeps the scan running until stopScan, so
        // the RD0704 device gives no find.
        host.run("BleScanModule.startScan([], 0)");
        host.run("ble RD0704-0001 AA:BB:CC:00:00:01 -60");
        host.run("wait 100");
        assertTrue(scan(host, "FIND_BLE_DEVICE_EVENT").isEmpty());
        host.run("BleScanModule.stopScan()");
        host.run("BleScanModule.startScan([\"B03\", \"RC02028\"], 0)");
        // XB03-KEY matches the filter B03 even though it does not start with it; RC08001 matches
        // neither filter and is skipped.
        host.run("ble XB03-KEY AA:BB:CC:00:00:02 -61");
        host.run("ble RC02028 AA:BB:CC:00:00:03 -62");
        host.run("ble RC08001 AA:BB:CC:00:00:04 -63");
        host.run("wait 100");
        host.run("BleScanModule.stopScan()");
        assertEquals(Arrays.asList("AA:BB:CC:00:00:02 -61", "AA:BB:CC:00:00:03 -62"), scan(host, "FIND_BLE_DEVICE_EVENT"));
        // With period 0 a scan ends only at stopScan, so the two stopScan calls give two finishes.
        assertEquals(2, scan(host, "FINISH_BLE_SCAN").size());
    }

    /** Lost 10-15 s after the last sighting, reported once; seen again it is an RSSI update. */
    @Test
    public void bleLossTiming() {
        host.run("BleScanModule.startScan([\"RB02040\"], 0)");
        host.run("ble RB02040-01 AA:BB:CC:00:00:05 -70");
        host.run("ble-off AA:BB:CC:00:00:05");
        // At 9500 ms after the device went quiet, no loss has been reported yet; at 15500 ms in
        // total it has, once.
        host.run("wait 9500");
        assertTrue(scan(host, "LOSS_SCAN_DEVICE").isEmpty());
        host.run("wait 6000");
        assertEquals(Arrays.asList("AA:BB:CC:00:00:05"), scan(host, "LOSS_SCAN_DEVICE"));
        host.run("ble RB02040-01 AA:BB:CC:00:00:05 -65");
        host.run("BleScanModule.stopScan()");
        // The device is seen again after its loss, yet the find count is still 1 and the sighting
        // comes out as an RSSI update.
        assertEquals(1, scan(host, "FIND_BLE_DEVICE_EVENT").size());
        assertEquals(Arrays.asList("AA:BB:CC:00:00:05 -65"), scan(host, "UPDATE_DEVICE_RSSI"));
        assertEquals(1, scan(host, "LOSS_SCAN_DEVICE").size());
    }

    /**
     * Wraps drawTextAndWriteFile with empty text and prefix lists, so only the input and the box
     * affect the result.
     */
    private Object draw(String in, int boxWidth, int boxHeight, File out) {
        return ret(host, "BitmapModule.drawTextAndWriteFile(" + JSON.toJSONString(in) + ", " + boxWidth + ", "
                + boxHeight + ", " + JSON.toJSONString(out.getPath()) + ", [], [])");
    }

    @Test
    public void bitmapBadInput() throws Exception {
        File out = new File(dir.getRoot(), "out.png");
        // Four bad inputs are tried: a missing file, a file that is not an image, a string that is
        // not valid Base64, and valid Base64 of non-image bytes; each must return false.
        assertEquals(false, draw(new File(dir.getRoot(), "missing.png").getPath(), 100, 100, out));
        File text = dir.newFile("text.png");
        Files.write(text.toPath(), "not an image".getBytes());
        assertEquals(false, draw(text.getPath(), 100, 100, out));
        assertEquals(false, ret(host, "BitmapModule.drawTextAndWrite(\"%%%\", 100, 100, " + JSON.toJSONString(out.getPath()) + ", [], [])"));
        assertEquals(false, ret(host, "BitmapModule.drawTextAndWrite(\"" + Base64.encodeToString("not an image".getBytes(), Base64.NO_WRAP)
                + "\", 100, 100, " + JSON.toJSONString(out.getPath()) + ", [], [])"));
        // Checked after all four calls: none of them may have created the output file.
        assertTrue(!out.exists());
    }
}
