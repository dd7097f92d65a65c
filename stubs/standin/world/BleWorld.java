/*
 * Stand-in for the BLE peripherals around the phone (locks, keypads, keys, hot points and others):
 * while present they advertise to every running scan, answer the GATT flow of
 * com.belmevan.blesdk.ble.BluetoothLeControl (connect, service discovery with the
 * BluetoothGattAttributes UUIDs, notification descriptor write) and push 20-byte notifications.
 * Built on Robolectric's Bluetooth shadows; their synchronous GATT callbacks are re-posted to the
 * main looper.
 */
package standin.world;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belmevan.blesdk.ble.BluetoothGattAttributes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BleWorld {
    /** Name fragments of the devices that carry the serial GATT service (BleScanModule.BLE_NAMES). */
    private static final List<String> SERVICE_NAMES = Arrays.asList("RD0704", "RC08001", "RC02028", "B03", "RB02040");
    /**
     * Present peripherals re-advertise on this fixed one-second timer in this stub, each time with
     * the same RSSI. On a phone, advertisements arrive at each device's own interval, which the
     * Bluetooth specification lets range from 20 ms to about 10 s, and the RSSI varies.
     */
    private static final long ADVERTISE_MS = 1000;

    private static final Map<String, Peripheral> ALL = new LinkedHashMap<>();
    private static Handler main;
    private static boolean advertising;

    private BleWorld() {
    }

    private static final class Peripheral {
        final String mac;
        final BluetoothDevice device;
        String name;
        int rssi;
        boolean present;
        BluetoothGatt gatt;
        BluetoothGattCallback app;
        BluetoothGattCharacteristic rx;
        boolean notifying;

        Peripheral(String mac, BluetoothDevice device) {
            this.mac = mac;
            this.device = device;
        }
    }

    /** A peripheral appears (or is seen again with a new RSSI) and advertises. */
    public static void appear(String name, String mac, int rssi) {
        Peripheral p;
        synchronized (BleWorld.class) {
            p = ALL.get(mac);
            if (p == null) {
                p = new Peripheral(mac, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
                ALL.put(mac, p);
                Peripheral peripheral = p;
                ((ShadowBluetoothDevice) Shadow.extract(p.device)).setGattConnectionInterceptor(gatt -> connected(peripheral, gatt));
            }
            p.name = name;
            p.rssi = rssi;
            p.present = true;
            ((ShadowBluetoothDevice) Shadow.extract(p.device)).setName(name);
        }
        advertise(p);
        if (!advertising) {
            advertising = true;
            handler().postDelayed(BleWorld::tick, ADVERTISE_MS);
        }
    }

    /** The peripheral leaves: it stops advertising and a connection to it drops. */
    public static void leave(String mac) {
        BluetoothGatt gatt;
        synchronized (BleWorld.class) {
            Peripheral p = ALL.get(mac);
            if (p == null) {
                return;
            }
            p.present = false;
            gatt = p.gatt;
        }
        if (gatt != null) {
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
        }
    }

    /** The peripheral pushes a notification to the control connected to it (on the main looper). */
    public static void notify(String mac, byte[] frame20) {
        BluetoothGatt gatt;
        BluetoothGattCallback app;
        BluetoothGattCharacteristic rx;
        synchronized (BleWorld.class) {
            Peripheral p = ALL.get(mac);
            if (p == null || p.gatt == null || !p.notifying) {
                return;
            }
            gatt = p.gatt;
            app = p.app;
            rx = p.rx;
        }
        byte[] value = frame20.clone();
        handler().post(() -> {
            rx.setValue(value);
            app.onCharacteristicChanged(gatt, rx, value);
        });
    }

    /** Between tests: no peripherals, no connections, the phone's Bluetooth on. */
    public static synchronized void reset() {
        ((ShadowBluetoothAdapter) Shadow.extract(BluetoothAdapter.getDefaultAdapter())).setEnabled(true);
        if (main != null) {
            main.removeCallbacksAndMessages(null);
        }
        main = null;
        advertising = false;
        for (Peripheral p : ALL.values()) {
            if (p.gatt != null) {
                // the old world is gone: a late call on its link reaches nobody
                ((ShadowBluetoothGatt) Shadow.extract(p.gatt)).setGattCallback(new BluetoothGattCallback() {
                });
            }
        }
        ALL.clear();
        ShadowBluetoothManager.reset();
    }

    private static synchronized Handler handler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    private static void tick() {
        List<Peripheral> present = new ArrayList<>();
        synchronized (BleWorld.class) {
            for (Peripheral p : ALL.values()) {
                if (p.present) {
                    present.add(p);
                }
            }
        }
        for (Peripheral p : present) {
            advertise(p);
        }
        if (present.isEmpty()) {
            advertising = false;
        } else {
            handler().postDelayed(BleWorld::tick, ADVERTISE_MS);
        }
    }

    /** One advertisement, seen by the adapter's LE scans and the LE scanner's scans. */
    private static void advertise(Peripheral p) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            return;
        }
        byte[] name = p.name.getBytes(StandardCharsets.UTF_8);
        // The record carries only a flags field and a complete local name. It is built with no
        // check against the 31-byte limit of a legacy advertisement, which a real peripheral must
        // keep within. A name longer than 254 bytes would also wrap the one-byte length field.
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        // Every registered LE scan callback gets each advertisement here, even when the scan was
        // started with service UUIDs. Android reports such a scan only for devices advertising
        // those UUIDs.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowAdapter.getLeScanCallbacks())) {
            callback.onLeScan(p.device, p.rssi, record);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
            for (ScanCallback callback : new ArrayList<>(shadowScanner.getScanCallbacks())) {
                // Results reach every scanner callback with CALLBACK_TYPE_ALL_MATCHES, whatever
                // ScanFilter list or ScanSettings the scan was started with. On Android, the
                // filters and the callback type the settings ask for decide which results arrive
                // and how.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(p.device,
                        ScanRecord.parseFromBytes(record), p.rssi, SystemClock.elapsedRealtimeNanos()));
            }
        }
    }

    /** connectGatt reached a present peripheral: it connects, with its service if it has one. */
    private static void connected(Peripheral p, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        synchronized (BleWorld.class) {
            if (!p.present) {
                return;
            }
            shadowGatt.setGattCallback(new Relay(p, app));
            if (SERVICE_NAMES.stream().anyMatch(p.name::contains)) {
                BluetoothGattService service = new BluetoothGattService(
                        UUID.fromString(BluetoothGattAttributes.getTST_VCOMService()), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.fromString(BluetoothGattAttributes.getTstVcom()),
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.fromString(BluetoothGattAttributes.getRstVcom()),
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                rx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BluetoothGattAttributes.getClientCharacteristicConfig()),
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(tx);
                service.addCharacteristic(rx);
                shadowGatt.addDiscoverableService(service);
                shadowGatt.allowCharacteristicNotification(rx);
                p.rx = rx;
            }
            p.gatt = gatt;
            p.app = app;
            p.notifying = false;
            connectedDevices();
        }
        // As on a phone, the link comes up a moment after connectGatt has returned.
        handler().postDelayed(() -> shadowGatt.notifyConnection(p.mac), 50);
    }

    private static synchronized void disconnected(Peripheral p, BluetoothGatt gatt) {
        if (p.gatt == gatt) {
            p.gatt = null;
            p.app = null;
            p.notifying = false;
            connectedDevices();
        }
    }

    /** BluetoothManager.getConnectedDevices(GATT) lists the connected peripherals (changed on the main looper). */
    private static void connectedDevices() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler().post(() -> {
                synchronized (BleWorld.class) {
                    connectedDevices();
                }
            });
            return;
        }
        ShadowBluetoothManager.reset();
        ShadowBluetoothManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class));
        for (Peripheral p : ALL.values()) {
            if (p.gatt != null) {
                manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, p.device);
            }
        }
    }

    /** Reaches the app on the main looper unless it has closed that GATT by then, as on a phone. */
    private static void deliver(BluetoothGatt gatt, Runnable callback) {
        handler().post(() -> {
            if (!((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed()) {
                callback.run();
            }
        });
    }

    /** The peripheral's side of the link: what the shadow reports at once reaches the app on the main looper. */
    private static final class Relay extends BluetoothGattCallback {
        private final Peripheral p;
        private final BluetoothGattCallback app;

        Relay(Peripheral p, BluetoothGattCallback app) {
            this.p = p;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                disconnected(p, gatt);
            }
            deliver(gatt, () -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            deliver(gatt, () -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (BleWorld.class) {
                if (p.gatt == gatt && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    p.notifying = true;
                }
            }
            deliver(gatt, () -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            deliver(gatt, () -> app.onCharacteristicWrite(gatt, characteristic, status));
        }
    }
}
