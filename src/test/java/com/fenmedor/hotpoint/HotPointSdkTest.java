/*
 * Drives the hot point SDK, both SDKs' BLE scanners and the BLE transport directly under
 * Robolectric, against a Host whose text lines put devices on the air ("ble NAME MAC RSSI") and
 * let time pass ("wait MS"). SdkResults turns an SDK callback interface into results that
 * results.next(name) hands back one at a time for the named callback method. The factory test
 * therefore pairs every SDK call with one next, even when the value is not checked. The scanner
 * and transport tests instead record what their own callbacks receive and compare it after the
 * waits.
 */
package com.fenmedor.hotpoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belmevan.blesdk.ble.BleControlCallback;
import com.belmevan.blesdk.ble.BleScanCallback;
import com.belmevan.blesdk.ble.BluetoothLeControl;
import com.belmevan.blesdk.ble.BluetoothLeScan;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointCodeClass;
import com.belmevan.blesdk.data.HotPointNetworkInfo;
import com.belmevan.blesdk.data.HotPointWifiInfo;
import com.belmevan.blesdk.data.TargetServerInfo;
import com.belmevan.blesdk.sdk.BleHotPointSdk;
import com.belmevan.blesdk.sdk.BleHotPointSdkCallback;
import com.fenmedor.MainApplication;
import com.fenmedor.SdkResults;

import rayo.logicsdk.sdk.ResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.Host;

/** Job 30 (BleHotPointSdk calls no module makes) and job 32 (the scanners of the key and hot point SDKs). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HotPointSdkTest {
    private static final String MAC = "AA:BB:CC:00:00:03";
    private final Host host = new Host();
    private final SdkResults results = new SdkResults(host);

    @Test
    public void job30_sdkCallsOfAFactoryAndAnInstaller() {
        // The hot point has to be advertising before connect can find it; the last number is the
        // RSSI, which findBle reports as given (see -45 in the scanner test).
        host.run("ble RB02040-0003 " + MAC + " -40");
        Context context = RuntimeEnvironment.getApplication();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BleHotPointSdk sdk = new BleHotPointSdk();
        // From here on, each SDK call is followed by exactly one results.next for its callback, so
        // the results stay aligned with the calls that made them.
        sdk.init(manager, results.callback(BleHotPointSdkCallback.class));
        assertTrue(results.next("init").isRet());

        // plain BLE connect: the factory calls carry their own codes
        sdk.connect(manager, context, MAC);
        assertTrue(results.next("connect").isRet());
        HotPointCodeClass codes = new HotPointCodeClass();
        // The result echoes the serial id back as a Long, which is why 4242L is compared and not
        // the int.
        sdk.setSerialId(codes, 4242);
        ResultBean serial = results.next("setSerialId");
        assertEquals(4242L, serial.getObj());
        assertEquals("set serial id successfully", serial.getMsg());
        // Kept in seconds as reported; the basic info after the full connect must hold it as a
        // Date of factoryTime * 1000 milliseconds.
        sdk.setFactoryTime(codes);
        long factoryTime = (Long) results.next("setFactoryTime").getObj();
        // On the plain BLE link a 3-byte address is refused with "ip error".
        sdk.ping(new byte[]{10, 0, 0});
        assertEquals("ip error", results.next("ping").getMsg());
        sdk.disconnect();
        results.next("disconnect");

        // Connects with the same HotPointCodeClass used by the factory calls, and the returned
        // HotPointBasicInfo shows that setSerialId and setFactoryTime took effect.
        sdk.connect(codes, manager, context, MAC, new byte[6], null, false);
        HotPointBasicInfo info = (HotPointBasicInfo) results.next("connect").getObj();
        assertEquals(4242, info.getSerialId());
        assertEquals(factoryTime * 1000, info.getFactoryTime().getTime());
        sdk.transmission("hello".getBytes());
        assertTrue(results.next("transmission").isRet());
        sdk.setBleName("HP-LOBBY");
        assertTrue(results.next("setBleName").isRet());
        // getmBleName reads back the name just accepted by setBleName.
        assertEquals("HP-LOBBY", sdk.getmBleName());

        // a ping needs the hot point's network
        byte[] ip = {10, 0, 0, 1};
        // A well-formed address still fails while the hot point has neither Wi-Fi nor a target
        // server; the same ping passes once both are set below.
        sdk.ping(ip);
        assertFalse(results.next("ping").isRet());
        HotPointWifiInfo wifi = new HotPointWifiInfo();
        wifi.setSSID("Lobby");
        sdk.setHotPointWifiInfo(wifi);
        results.next("setHotPointWifiInfo");
        TargetServerInfo server = new TargetServerInfo();
        server.setTargetServerIP("127.0.0.2");
        sdk.setHotPointTargetServer(server);
        results.next("setHotPointTargetServer");
        sdk.ping(ip);
        assertTrue(results.next("ping").isRet());

        // After resetFactory the network info reports an empty SSID, so the "Lobby" Wi-Fi set
        // above is gone.
        sdk.resetFactory(codes);
        assertTrue(results.next("resetFactory").isRet());
        sdk.getHotPointNetworkInfo();
        assertEquals("", ((HotPointNetworkInfo) results.next("getHotPointNetworkInfo").getObj()).getHotPointWifiInfo().getSSID());
    }

    /** Both SDKs' scanners: findBle per advertisement, finishScan once after the period. */
    @Test
    public void job32_scannersFindAndFinish() {
        List<String> found = new ArrayList<>();
        // finished[0] counts the hot point scanner's finishScan calls and finished[1] the key
        // scanner's; an array lets the anonymous callbacks change them.
        int[] finished = {0, 0};
        // enableBluetooth is overridden to return true so this scanner's start does not hinge on
        // that step; the key scanner below is used as built.
        BluetoothLeScan scan = new BluetoothLeScan(BluetoothAdapter.getDefaultAdapter(), 2000, new BleScanCallback() {
            @Override
            public void finishScan() {
                finished[0]++;
            }

            @Override
            public void findBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
                found.add("hp " + device.getName() + " " + device.getAddress() + " " + rssi);
            }
        }) {
            @Override
            public boolean enableBluetooth() {
                return true;
            }
        };
        // Named in full because both SDKs call their scanner class BluetoothLeScan.
        com.bellezo.sdk.ble.BluetoothLeScan keyScan = new com.bellezo.sdk.ble.BluetoothLeScan(
                BluetoothAdapter.getDefaultAdapter(), 2000, new BleScanCallback() {
            @Override
            public void finishScan() {
                finished[1]++;
            }

            @Override
            public void findBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
                found.add("key " + device.getAddress() + " " + rssi);
            }
        });
        assertTrue(scan.startReceiver());
        assertTrue(keyScan.startReceiver());
        host.run("ble RB02040-0004 AA:BB:CC:00:00:04 -45");
        host.run("wait 500");
        // Each scanner reports the advertisement within 500 ms, well inside its 2000 ms period, so
        // neither has finished yet.
        assertTrue(found.toString(), found.contains("hp RB02040-0004 AA:BB:CC:00:00:04 -45"));
        assertTrue(found.toString(), found.contains("key AA:BB:CC:00:00:04 -45"));
        assertArrayEquals(new int[]{0, 0}, finished);
        // stopped and started again: the new scan runs its whole period
        scan.stopReceiver();
        keyScan.stopReceiver();
        assertTrue(scan.startReceiver());
        assertTrue(keyScan.startReceiver());
        host.run("wait 1700");
        assertArrayEquals(new int[]{0, 0}, finished);
        // At 2700 ms the restarted scans are 2200 ms old, past their 2000 ms period, and each has
        // finished exactly once.
        host.run("wait 500");
        assertArrayEquals(new int[]{1, 1}, finished);
        // a phone without Bluetooth has no adapter: no scan
        assertFalse(new BluetoothLeScan(null, 2000, null) {
            @Override
            public boolean enableBluetooth() {
                return true;
            }
        }.startReceiver());
    }

    /** The transport tells once that the services are checked, when discovery has found them, then that notifications are on. */
    @Test
    public void job30_servicesCheckedOnlyAfterDiscovery() {
        host.run("ble RB02040-0005 AA:BB:CC:00:00:05 -40");
        Context context = RuntimeEnvironment.getApplication();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        List<String> told = new ArrayList<>();
        BluetoothLeControl control = new BluetoothLeControl();
        // The proxy records only two-argument callbacks whose names start with "onD", as name plus
        // second argument, and returns null for every call.
        control.init(manager, (BleControlCallback) Proxy.newProxyInstance(BleControlCallback.class.getClassLoader(),
                new Class<?>[]{BleControlCallback.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onD") && args.length == 2) told.add(method.getName() + " " + args[1]);
                    return null;
                }));
        assertTrue(control.connect(manager, context, "AA:BB:CC:00:00:05"));
        host.run("wait 500");
        // Discovery must report the services checked before the descriptor write reports
        // notifications on, each exactly once.
        assertEquals(Arrays.asList("onDisplayGattServices true", "onDescriptorWrite true"), told);
    }
}
