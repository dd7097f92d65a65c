package com.fenmedor.hotpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belmevan.blesdk.ble.BleScanCallback;
import com.belmevan.blesdk.ble.BluetoothLeScan;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointCodeClass;
import com.belmevan.blesdk.data.HotPointNetworkInfo;
import com.belmevan.blesdk.data.HotPointWifiInfo;
import com.belmevan.blesdk.data.TargetServerInfo;
import com.belmevan.blesdk.sdk.BleHotPointSdk;
import com.belmevan.blesdk.sdk.BleHotPointSdkCallback;
import com.fenmedor.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rayo.logicsdk.sdk.ResultBean;
import standin.host.Host;

/** Job 30 (BleHotPointSdk calls no module makes) and job 32 (the belmevan scanner). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HotPointSdkTest {
    private static final String MAC = "AA:BB:CC:00:00:03";
    private final Host host = new Host();
    private final List<Object[]> results = new ArrayList<>();
    private final Map<String, Integer> taken = new HashMap<>();

    /** Waits for the SDK's next result through that callback method. */
    private ResultBean<?> next(String method) {
        int k = taken.getOrDefault(method, 0);
        for (int i = 0; i < 200; i++) {
            List<Object> of = new ArrayList<>();
            for (Object[] r : new ArrayList<>(results)) {
                if (r[0].equals(method)) {
                    of.add(r[1]);
                }
            }
            if (of.size() > k) {
                taken.put(method, k + 1);
                return (ResultBean<?>) of.get(k);
            }
            host.run("wait 100");
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void job30_sdkCallsOfAFactoryAndAnInstaller() {
        host.run("ble RB02040-0003 " + MAC + " -40");
        Context context = RuntimeEnvironment.getApplication();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BleHotPointSdk sdk = new BleHotPointSdk();
        sdk.init(manager, (BleHotPointSdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BleHotPointSdkCallback.class}, (proxy, method, args) -> {
                    results.add(new Object[]{method.getName(), args[0]});
                    return null;
                }));
        assertTrue(next("init").isRet());

        // plain BLE connect: the factory calls carry their own codes
        sdk.connect(manager, context, MAC);
        assertTrue(next("connect").isRet());
        HotPointCodeClass codes = new HotPointCodeClass();
        sdk.setSerialId(codes, 4242);
        assertEquals(4242L, next("setSerialId").getObj());
        sdk.setFactoryTime(codes);
        long factoryTime = (Long) next("setFactoryTime").getObj();
        sdk.ping(new byte[]{10, 0, 0});
        assertEquals("ip error", next("ping").getMsg());
        sdk.disconnect();
        next("disconnect");

        sdk.connect(codes, manager, context, MAC, new byte[6], null, false);
        HotPointBasicInfo info = (HotPointBasicInfo) next("connect").getObj();
        assertEquals(4242, info.getSerialId());
        assertEquals(factoryTime * 1000, info.getFactoryTime().getTime());
        sdk.transmission("hello".getBytes());
        assertTrue(next("transmission").isRet());
        sdk.setBleName("HP-LOBBY");
        assertTrue(next("setBleName").isRet());
        assertEquals("HP-LOBBY", sdk.getmBleName());

        // a ping needs the hot point's network
        byte[] ip = {10, 0, 0, 1};
        sdk.ping(ip);
        assertFalse(next("ping").isRet());
        HotPointWifiInfo wifi = new HotPointWifiInfo();
        wifi.setSSID("Lobby");
        sdk.setHotPointWifiInfo(wifi);
        next("setHotPointWifiInfo");
        TargetServerInfo server = new TargetServerInfo();
        server.setTargetServerIP("127.0.0.2");
        sdk.setHotPointTargetServer(server);
        next("setHotPointTargetServer");
        sdk.ping(ip);
        assertTrue(next("ping").isRet());

        sdk.resetFactory(codes);
        assertTrue(next("resetFactory").isRet());
        sdk.getHotPointNetworkInfo();
        assertEquals("", ((HotPointNetworkInfo) next("getHotPointNetworkInfo").getObj()).getHotPointWifiInfo().getSSID());
    }

    @Test
    public void job32_belmevanScannerFindsAndFinishes() {
        List<String> found = new ArrayList<>();
        int[] finished = {0};
        BluetoothLeScan scan = new BluetoothLeScan(BluetoothAdapter.getDefaultAdapter(), 2000, new BleScanCallback() {
            @Override
            public void finishScan() {
                finished[0]++;
            }

            @Override
            public void findBle(BluetoothDevice device, int rssi, byte[] scanRecord) {
                found.add(device.getName() + " " + device.getAddress() + " " + rssi);
            }
        }) {
            @Override
            public boolean enableBluetooth() {
                return true;
            }
        };
        assertTrue(scan.startReceiver());
        host.run("ble RB02040-0004 AA:BB:CC:00:00:04 -45");
        host.run("wait 500");
        assertTrue(found.toString(), found.contains("RB02040-0004 AA:BB:CC:00:00:04 -45"));
        assertEquals(0, finished[0]);
        host.run("wait 2000");
        assertEquals(1, finished[0]);
    }
}
