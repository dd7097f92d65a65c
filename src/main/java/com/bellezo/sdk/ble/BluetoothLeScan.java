/*
 * Runs a Bluetooth LE scan through the BluetoothAdapter start and stop calls and passes each scan
 * result straight to the supplied BleScanCallback. startReceiver begins a scan only when both the
 * adapter and the callback are non-null. With a scan period of 0 the scan runs until stopReceiver;
 * otherwise a Handler timeout stops it after the period and reports finishScan. The isScan flag is
 * shared by the start path, the timeout and stopReceiver, and decides whether the timeout still
 * has a scan to end.
 */
package com.bellezo.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.belmevan.blesdk.ble.BleScanCallback;

/**
 * 扫描蓝牙
 */
public class BluetoothLeScan {
    private static final String TAG = "BluetoothLeScan";
    // 蓝牙适配器
    private BluetoothAdapter mBluetoothAdapter;
    // 扫描时间标记
    private long SCAN_PERIOD = 10000;
    private boolean isScan;
    private BleScanCallback mBleScanCallback;

    private Handler mHandler;
    /**
     * One callback instance is used for both start and stop, since stopLeScan identifies the scan
     * to end by this object.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback
            = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            mBleScanCallback.findBle(device, rssi, scanRecord);
        }
    };

    /**
     * 构造函数 扫描BLE设备构造方法
     *
     * @param adapter  蓝牙适配器
     * @param scanTime 扫描时间
     */
    public BluetoothLeScan(BluetoothAdapter adapter, long scanTime, BleScanCallback bleCallback) {
        // The no-argument Handler binds to the Looper of the constructing thread, so the object
        // must be built on a thread that has one, and the timeout then runs on that thread.
        mBluetoothAdapter = adapter;
        SCAN_PERIOD = scanTime;
        mHandler = new Handler();
        mBleScanCallback = bleCallback;
    }

    /**
     * 扫描蓝牙
     *
     * @param enable true 扫描蓝牙　false：停止扫描蓝牙
     */
    private void scanLeDevice(final boolean enable) {
        if (0 == SCAN_PERIOD) {
            if (enable) {
                // 开始扫描
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                // 停止扫描
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }

        } else {
            if (enable) {
                // 多长时间后停止扫描
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The body runs at most once because it clears isScan; if the flag is
                        // already false, the timeout neither stops the scan nor reports
                        // finishScan.
                        while (isScan) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            // 当前已经扫描完完成的处理
                            mBleScanCallback.finishScan();
                            isScan = false;
                        }
                    }
                }, SCAN_PERIOD);
                isScan = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }

    }

    public boolean startReceiver(){
        if (null == mBluetoothAdapter || null == mBleScanCallback) {
            return false;
        }

        scanLeDevice(true);

        return true;
    }

    public void stopReceiver(){
        // The pending timeout is removed too, so it cannot end a scan started again later.
        isScan = false;
        mHandler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
    }
}
