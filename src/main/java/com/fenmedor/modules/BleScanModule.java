/*
 * Scans for BLE devices whose advertised names contain any of a list of substrings passed in from
 * JavaScript, and reports what it finds as BLE_SCAN_EVENT events told apart by a "type" field.
 * startScan resets the shared maps, starts either the BluetoothLeScanner or the older adapter
 * callback, and schedules a timed stopScan and a repeating loss check on mHandler. Each matching
 * result emits a find event on the first sighting of an address, or an RSSI update after that, and
 * stamps the address with the current time. checkDeviceLoss reports addresses that have not been
 * seen for 10 seconds. stopScan cancels pending handler work, stops the scanner, clears isScanning
 * and emits the finish event.
 */
package com.fenmedor.modules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BleScanModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;
    private static final String BLE_SCAN_EVENT = "BLE_SCAN_EVENT";
    private static final String FIND_BLE_DEVICE_EVENT = "FIND_BLE_DEVICE_EVENT";
    private static final String FINISH_BLE_SCAN = "FINISH_BLE_SCAN";
    private static final String LOSS_SCAN_DEVICE = "LOSS_SCAN_DEVICE";
    private static final String UPDATE_DEVICE_RSSI = "UPDATE_DEVICE_RSSI";

    private static final String BLE_KEY = "BLE_KEY";
    private static final String NB_ONU = "NB_ONU";
    private static final String NB_LOCK = "NB_LOCK";
    private static final String NB_LID_MONITOR = "NB_LID_MONITOR";
    private static final String NB_LID_CONTROL = "NB_LID_CONTROL";
    private static final String NB_LID_TRIANGLE = "NB_LID_TRIANGLE";
    private static final String SMART_LOCK_D = "SMART_LOCK_D";
    private static final String SMART_LOCK_C = "SMART_LOCK_C";
    private static final String SMART_LOCK_KEYBOARD = "SMART_LOCK_KEYBOARD";
    private static final String SMART_NETWORK_AP = "SMART_NETWORK_AP";

    private List<String> mBleScanNameList;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Maps address to last-seen time. A null value marks a device already reported lost, so each
     * loss is reported once. The map is replaced on every startScan.
     */
    public static Map<String, Date> mScanDeviceMap;
    /**
     * Keyed by device name, so a later device with the same name replaces the earlier entry.
     */
    public static Map<String, BluetoothDevice> mScanDeviceNameMap = new HashMap<>();
    /**
     * In milliseconds; 0 means no timed stop.
     */
    private long mScanPeriod = 10000;
    /**
     * checkDeviceLoss stops rescheduling itself once this is false, and isScan returns it.
     */
    private boolean isScanning = false;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * On the main looper, which delivers the scan results too, so the loss check never runs while a
     * result changes the map.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    public BleScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        BleScanModule.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "BleScanModule";
    }

    /**
     * Exposes the name strings under BLE_NAMES and the event type strings, so JS can pass names to
     * startScan and compare the "type" field of events.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        Map bleName = new HashMap();
        bleName.put(BLE_KEY, "B03");
        bleName.put(NB_ONU, "RS03002");
        bleName.put(NB_LOCK, "RS03049");
        bleName.put(NB_LID_MONITOR, "RS03005");
        bleName.put(NB_LID_CONTROL, "RS03007");
        bleName.put(NB_LID_TRIANGLE, "RS03045");
        bleName.put(SMART_LOCK_D, "RD0704");
        bleName.put(SMART_LOCK_C, "RC08001");
        bleName.put(SMART_LOCK_KEYBOARD, "RC02028");
        bleName.put(SMART_NETWORK_AP, "RB02040");
        constants.put("BLE_NAMES", bleName);
        constants.put("BLE_SCAN_EVENT", BLE_SCAN_EVENT);
        constants.put("FIND_BLE_DEVICE_EVENT", FIND_BLE_DEVICE_EVENT);
        constants.put("FINISH_BLE_SCAN", FINISH_BLE_SCAN);
        constants.put("LOSS_SCAN_DEVICE", LOSS_SCAN_DEVICE);
        constants.put("UPDATE_DEVICE_RSSI", UPDATE_DEVICE_RSSI);

        return constants;
    }

    private void sendEvent(ReactContext reactContext, String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * If there is no adapter, or enabling a disabled adapter fails, only the finish event is sent.
     * A successful enable blocks this thread for 3 seconds so the adapter can come up.
     */
    @ReactMethod
    public void startScan(ReadableArray scanNames, Integer scanPeriod) {
        try{
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                finishScan();
                return;
            }

            if (!mBluetoothAdapter.isEnabled()) {
                if (!mBluetoothAdapter.enable()) {
                    finishScan();
                    return;
                }
                else Thread.sleep(3000);
            }
            mScanPeriod = scanPeriod.intValue();
            mBleScanNameList = new ArrayList<>();

            // With an empty list checkName never matches, so the scan runs but reports nothing.
            if(scanNames.size() > 0) {
                for (Object element: scanNames.toArrayList()
                     ) {
                    if(element instanceof String) mBleScanNameList.add((String)element);
                }
            }

            // Fresh maps mean devices seen in an earlier scan are reported as found again.
            mScanDeviceMap = new HashMap<>();
            mScanDeviceNameMap = new HashMap<>();

            isScanning = true;
            Log.d("DEVICE", "Start SCAN");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (mBluetoothLeScanner == null) {
                    // The adapter is not fully on yet, so no scan can start.
                    stopScan();
                    return;
                }
                mBluetoothLeScanner.startScan(mLeScanCallback);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.startLeScan(mLeAdapterScanCallback);
            }

            // A scan started again ends the earlier scan's timed stop and loss-check loop.
            mHandler.removeCallbacksAndMessages(null);

            // The first check runs at once and then repeats every 5 seconds while isScanning
            // holds.
            checkDeviceLoss();

            // For example, scanPeriod 10000 stops the scan after 10 s, while 0 keeps it running
            // until JS calls stopScan.
            if (0 != mScanPeriod) {
                mHandler.postDelayed(this::stopScan, mScanPeriod);
                return;
            }


        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: an address stamped at t=0 and checked at t=12000 is past 0+10000, so it is reported
     * lost. Checks run 5 s apart, so a loss is noticed 10 to 15 s after the last sighting.
     */
    private void checkDeviceLoss() {
        if(!isScanning) return;

        Iterator<Map.Entry<String, Date>> mapIterator = mScanDeviceMap.entrySet().iterator();

        while(mapIterator.hasNext()) {
            Map.Entry<String, Date> mapElement = mapIterator.next();

            if(mapElement.getValue() != null && System.currentTimeMillis() > mapElement.getValue().getTime() + 10000) {
                // setValue changes the entry in place, which the iterator allows. Keeping the key
                // means a device that reappears gets UPDATE_DEVICE_RSSI, not
                // FIND_BLE_DEVICE_EVENT.
                mapElement.setValue(null);
                lossDevice(mapElement.getKey());
            }
        }

        // This loop ends when a later run finds isScanning false, or when
        // removeCallbacksAndMessages drops the pending run.
        mHandler.postDelayed(() -> checkDeviceLoss(),
                5000);
    }

    /**
     * Called by JS, by the timed stop, and when no LE scanner is available. It emits
     * FINISH_BLE_SCAN even if no scan was running.
     */
    @ReactMethod
    public void stopScan() {
        if (mHandler != null) {
            // Removes both the pending timed stop and the next loss check.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            if(mBluetoothLeScanner != null) {
                mBluetoothLeScanner.stopScan(mLeScanCallback);
            }

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
                && mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeAdapterScanCallback);
        }

        isScanning = false;
        finishScan();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isScan() {
        return isScanning;
    }

    /**
     * Disables the adapter, waits 1 s, then re-enables it, blocking the JS thread meanwhile. It
     * returns false with no adapter or if disable is refused, and otherwise returns enable()'s
     * result, which only says the turn-on began.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean restartBle() {
        try{
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if(mBluetoothAdapter == null || !mBluetoothAdapter.disable()) return false;
            Thread.sleep(1000);

            return mBluetoothAdapter.enable();

        }catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 掃描藍芽訊號callback
     */
    private BluetoothAdapter.LeScanCallback mLeAdapterScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Unnamed devices (null name) never pass checkName.
            if (!checkName(device.getName())) {
                return;
            }

            // The check runs before the stamp below, so it sees whether this address was known
            // before this result.
            if(!mScanDeviceMap.containsKey(device.getAddress())) {
                findDevice(device, rssi);
            } else {
                updateRssi(device, rssi);
            }

            // Stamping with a new Date also revives an entry nulled by a loss.
            mScanDeviceMap.put(device.getAddress(), new Date());
            mScanDeviceNameMap.put(device.getName(), device);
        }
    };

    /**
     * 掃描藍芽訊號回傳
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback mLeScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            // Same steps as the adapter callback: filter by name, emit find or update, then stamp
            // the time.
            if (!checkName(result.getDevice().getName())) {
                return;
            }

            if(!mScanDeviceMap.containsKey(result.getDevice().getAddress())) {
                findDevice(result.getDevice(), result.getRssi());
            } else {
                updateRssi(result.getDevice(), result.getRssi());
            }

            mScanDeviceMap.put(result.getDevice().getAddress(), new Date());
            mScanDeviceNameMap.put(result.getDevice().getName(), result.getDevice());

        }

        // Batch results and scan failures produce no events; only onScanResult reports to
        // JavaScript.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Payload carries bleName, deviceId (the address), rssi and the type.
     */
    private void findDevice(BluetoothDevice device, int rssi) {
        WritableMap params = Arguments.createMap();
        params.putString("bleName", device.getName());
        params.putString("deviceId", device.getAddress());
        params.putInt("rssi", rssi);
        params.putString("type", FIND_BLE_DEVICE_EVENT);

        sendEvent(reactContext, BLE_SCAN_EVENT, params);
    }

    private void updateRssi(BluetoothDevice device, int rssi) {
        WritableMap params = Arguments.createMap();
        params.putString("bleName", device.getName());
        params.putString("deviceId", device.getAddress());
        params.putInt("rssi", rssi);
        params.putString("type", UPDATE_DEVICE_RSSI);

        sendEvent(reactContext, BLE_SCAN_EVENT, params);
    }

    /**
     * Carries no device data; the "device" field is a fixed text.
     */
    private void finishScan() {
        WritableMap params = Arguments.createMap();
        params.putString("device", "finish scan");
        params.putString("type", FINISH_BLE_SCAN);

        sendEvent(reactContext, BLE_SCAN_EVENT, params);
    }

    /**
     * Only the address is sent, because the loss check has just that key.
     */
    private void lossDevice(final String deviceId) {
        WritableMap params = Arguments.createMap();
        params.putString("deviceId", deviceId);
        params.putString("type", LOSS_SCAN_DEVICE);

        sendEvent(reactContext, BLE_SCAN_EVENT, params);
    }

    /**
     * 判断设备名称是否包含需要扫描的蓝牙名称
     */
    private boolean checkName(String name) {
        // Matching is by substring: for example, a device named "XY123" matches a list entry
        // "XY1". The first match wins.
        if (name == null) {
            return false;
        }
        for (String bleName : mBleScanNameList) {
            if (name.contains(bleName)) {
                return true;
            }
        }

        return false;
    }
}
