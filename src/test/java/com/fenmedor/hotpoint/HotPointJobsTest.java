/*
 * Drives SmartHotPointModule end to end through HotPointHost. A hot point is announced on BLE, the
 * SDK is initialised, a connect is made, and each later call is awaited as its
 * SMART_HOTPOINT_EVENTS event, whose result flag and parsed data are checked. Synchronous getters
 * such as getMac and isConnect are read with Events.ret between those events. Calls must follow
 * the shown order: init through ready, then connect, then device calls, because the module only
 * acts once the SDK exists and a link is open.
 */
package com.fenmedor.hotpoint;

import static com.fenmedor.Events.data;
import static com.fenmedor.Events.ret;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belmevan.blesdk.ble.BluetoothLeControl;
import com.fenmedor.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Jobs 25-28: SmartHotPointModule -> BleHotPointSdk -> hot point -> SMART_HOTPOINT_EVENTS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HotPointJobsTest {
    /**
     * HotPointHost.ready names the device from the MAC's last two octets: "00:01" becomes "0001",
     * which gives exactly NAME.
     */
    private static final String MAC = "AA:BB:CC:00:00:01";
    private static final String NAME = "RB02040-0001";

    /**
     * Quotes a JSON text as a JavaScript string literal, so the module receives it as a string
     * argument.
     */
    private static String str(String json) {
        return JSON.toJSONString(json);
    }

    /**
     * Reads the event's result flag; a missing flag reads as false.
     */
    private static boolean ok(JSONObject event) {
        return event.getBooleanValue("result");
    }

    @Test
    public void job25_connectRegistersNewHotPointThenUnRegisterAndDisconnect() {
        HotPointHost h = new HotPointHost();
        // with no SDK yet (init not run, or Bluetooth could not be switched on) calls do nothing
        assertEquals("", ret(h.host, "SmartHotPointModule.getMac()"));
        h.host.run("SmartHotPointModule.destroy()");
        h.ready(MAC);
        // A scan with period 0 runs until stopped, and the wait lets it see the device before the
        // connect is made by name.
        h.host.run("BleScanModule.startScan([\"RB02040\"], 0)");
        h.host.run("wait 1100");
        // by the scanned name, which the module swaps for the address
        JSONObject connected = h.connect(NAME, "{\"sysCode\":\"0A0B0C0D\"}", true);
        assertTrue(ok(connected));
        // The connect was made by name, yet the event data carries the address; getMac, by
        // contrast, returns the name as it was passed in.
        assertEquals(MAC, data(connected).getString("mac"));
        assertEquals(NAME, ret(h.host, "SmartHotPointModule.getMac()"));
        assertEquals(true, ret(h.host, "SmartHotPointModule.isConnect(" + str(NAME) + ")"));

        assertTrue(ok(h.call("SmartHotPointModule.unRegister()", "UN_REGISTER")));
        // Only the disconnect event is awaited here; its result is not checked, only that
        // isConnect turns false afterwards.
        h.call("SmartHotPointModule.disconnect()", "DISCONNECT_DEVICE");
        assertEquals(false, ret(h.host, "SmartHotPointModule.isConnect(" + str(NAME) + ")"));
        // unregistered: the default codes open it again, without registering
        assertTrue(ok(h.connect(MAC, "{}", false)));
        // connecting again while connected releases the earlier link's GATT client
        assertTrue(ok(h.connect(MAC, "{}", false)));
        // The last two GATT clients belong to the two reconnects, so the second-to-last one is the
        // link that was replaced.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
        assertTrue(shadowOf(gatts.get(gatts.size() - 2)).isClosed());
        // the host going releases the SDK (disconnect, destroy): the link is closed
        h.host.destroy();
        // After the host is destroyed, the SDK holds no device.
        assertNull(BluetoothLeControl.getmBluetoothDevice());
    }

    @Test
    public void job26_getHotPointInfoAndNetworkInfo() {
        HotPointHost h = new HotPointHost();
        // Default codes with no registering, on a hot point that was never registered, must
        // connect.
        assertTrue(ok(h.start(MAC, "{}", false)));
        JSONObject info = data(h.call("SmartHotPointModule.getHotPointInfo()", "GET_DEVICE_INFO"));
        assertEquals(MAC, info.getString("mac"));
        assertTrue(info.getString("deviceMode").startsWith("RB02040"));
        // the time connect sent (1700000000000 ms), running on since
        long seconds = info.getLongValue("hotPointTime") / 1000 - 1700000000L;
        assertTrue("clock " + seconds, seconds >= 0 && seconds < 120);

        JSONObject net = data(h.call("SmartHotPointModule.getHotPointNetworkInfo()", "GET_NETWORK_INFO"));
        assertEquals(MAC, net.getString("mac"));
        // Nothing has set up Wi-Fi on this hot point yet, so it reports offline.
        assertEquals("OFFLINE_ENUM", net.getString("networkStatusEnum"));
    }

    @Test
    public void job27_settingsComeBackFromTheHotPoint() {
        HotPointHost h = new HotPointHost();
        assertTrue(ok(h.start(MAC, "{}", false)));
        // Each setter is awaited on its own event before the next call is sent, so the settings
        // are applied one at a time.
        assertTrue(ok(h.call("SmartHotPointModule.setHotPointInfo(" + str("{\"bleBroadcastIntervalTime\":9,\"readEventLimit\":120,\"timezone\":{\"hour\":-8,\"minute\":30}}") + ")", "SET_DEVICE_INFO")));
        assertTrue(ok(h.call("SmartHotPointModule.setHotPointWifiInfo(" + str("{\"sSID\":\"Lobby\",\"password\":\"secret\",\"wifiAuthModeEnum\":\"WPAPSK_ENUM\",\"wifiCodeEncryModeEnum\":\"AES_ENUM\"}") + ")", "SET_NETWORK_INFO")));
        assertTrue(ok(h.call("SmartHotPointModule.setHotPointTargetServer(" + str("{\"targetServerIP\":\"127.0.0.20\",\"targetServerPort\":9000}") + ")", "SET_TARGET_SERVER_INFO")));
        assertTrue(ok(h.call("SmartHotPointModule.setHotPointIP(" + str("{\"deviceIPModeEnum\":\"STATIC_IP_ENUM\",\"deviceIP\":\"127.0.0.30\",\"deviceMask\":\"255.255.255.0\",\"deviceGateway\":\"127.0.0.1\"}") + ")", "SET_DEVICE_IP_INFO")));
        assertTrue(ok(h.call("SmartHotPointModule.setConnectLockMac(" + str("[{\"add\":true,\"lockMac\":\"11:22:33:44:55:66\"}]") + ")", "SET_CONNECT_LOCK_INFO")));

        // Read back after all five setters, so these values come from the hot point rather than
        // from the module's inputs.
        JSONObject info = data(h.call("SmartHotPointModule.getHotPointInfo()", "GET_DEVICE_INFO"));
        assertEquals(9, info.getIntValue("bleBroadcastIntervalTime"));
        assertEquals(120, info.getIntValue("readEventLimit"));
        assertEquals("11:22:33:44:55:66", info.getJSONArray("connectLocksMac").getString(0));
        assertEquals(-8, info.getJSONObject("timezone").getIntValue("hour"));
        assertEquals(30, info.getJSONObject("timezone").getIntValue("minute"));
        // no DST was given: the unset boundaries (FF FF) read back unset
        assertEquals(0, info.getJSONObject("dST").getLongValue("beginTime"));

        JSONObject net = data(h.call("SmartHotPointModule.getHotPointNetworkInfo()", "GET_NETWORK_INFO"));
        // Once Wi-Fi, server and IP settings are set, the hot point reports online.
        assertEquals("ONLINE_ENUM", net.getString("networkStatusEnum"));
        JSONObject wifi = net.getJSONObject("hotPointWifiInfo");
        assertEquals("Lobby", wifi.getString("sSID"));
        assertEquals("secret", wifi.getString("password"));
        assertEquals("WPAPSK_ENUM", wifi.getString("wifiAuthModeEnum"));
        assertEquals("AES_ENUM", wifi.getString("wifiCodeEncryModeEnum"));
        JSONObject server = net.getJSONObject("targetServerInfo");
        assertEquals("127.0.0.20", server.getString("targetServerIP"));
        assertEquals(9000, server.getIntValue("targetServerPort"));
        JSONObject ip = net.getJSONObject("hotPointIPInfo");
        assertEquals("STATIC_IP_ENUM", ip.getString("deviceIPModeEnum"));
        assertEquals("127.0.0.30", ip.getString("deviceIP"));
        assertEquals("255.255.255.0", ip.getString("deviceMask"));
        assertEquals("127.0.0.1", ip.getString("deviceGateway"));
    }

    @Test
    public void job28_resetClearsTheNetworkAndRestartIsAccepted() {
        HotPointHost h = new HotPointHost();
        assertTrue(ok(h.start(MAC, "{}", false)));
        // Wi-Fi is set first so that the reset has something to clear.
        assertTrue(ok(h.call("SmartHotPointModule.setHotPointWifiInfo(" + str("{\"sSID\":\"Lobby\",\"password\":\"secret\"}") + ")", "SET_NETWORK_INFO")));
        assertTrue(ok(h.call("SmartHotPointModule.reset()", "RESET_DEVICE")));
        JSONObject net = data(h.call("SmartHotPointModule.getHotPointNetworkInfo()", "GET_NETWORK_INFO"));
        // After the reset the SSID reads back as an empty string, not as Lobby.
        assertEquals("", net.getJSONObject("hotPointWifiInfo").getString("sSID"));
        assertTrue(ok(h.call("SmartHotPointModule.restart()", "RESTART_DEVICE")));
    }
}
