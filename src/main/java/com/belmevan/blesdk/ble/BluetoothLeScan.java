/*
 * Runs an LE scan on the deprecated BluetoothAdapter API, passing every found device straight to
 * BleScanCallback.findBle. With a nonzero SCAN_PERIOD, starting a scan also posts a stop on the
 * Handler after that many milliseconds, and that stop calls finishScan. With zero, the scan runs
 * until stopReceiver. Subclasses decide through enableBluetooth whether a disabled adapter may be
 * switched on.
 */
package com.belmevan.blesdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

/**
 * 掃描BLE裝置
 * 
 */
public abstract class BluetoothLeScan
{
    /**
     * Built by the no-argument constructor, so it uses the Looper of the constructing thread, and
     * the timed stop runs there.
     */
    private Handler            mHandler;

    private BluetoothAdapter   mBluetoothAdapter;

    private long          SCAN_PERIOD = 10000;

    /**
     * True while a timed scan runs; the delayed stop acts only while it is set.
     */
    private boolean            isScan;

    /** BleScanCallback */
    private BleScanCallback mBleScanCallback;

    // BLE掃描 Callback
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
                                                            {

                                                                @Override
                                                                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
                                                                {
                                                                    // 當裝置找到時回傳
                                                                    mBleScanCallback.findBle( device, rssi, scanRecord);
                                                                }

                                                            };

    /**
     * 建構子
     * 
     * @param mBluetoothAdapter BluetoothAdapter
     * @param SCAN_PERIOD scan期間
     * @param mBleScanCallback BleScanCallback
     */
    public BluetoothLeScan(BluetoothAdapter mBluetoothAdapter, long SCAN_PERIOD, BleScanCallback mBleScanCallback)
    {
        this.mBluetoothAdapter = mBluetoothAdapter;
        this.SCAN_PERIOD = SCAN_PERIOD;
        mHandler = new Handler();
        this.mBleScanCallback = mBleScanCallback;
    }

    // 掃描BLE裝置
    @SuppressWarnings("deprecation")
    private void scanLeDevice(final boolean enable)
    {
        // A zero period starts or stops the scan directly, with no timer, and finishScan is never
        // called.
        if (0 == SCAN_PERIOD)
        {
            if (enable)
            {
                // 開始尋找
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
            else
            {
                // 停止尋找
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }

            return;
        }

        if (enable)
        {
            // 時間到後, 停止尋找
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // 時間到後, 執行
                    while (isScan)
                    {
                        // 停止尋找
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mBleScanCallback.finishScan();
                        
                        isScan = false;
                    }
                }
            }, SCAN_PERIOD);

            isScan = true;

            // 開始尋找
            mBluetoothAdapter.startLeScan(mLeScanCallback);

        }
        else
        {
            // 停止尋找
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
    
    /**
     * 啟動接收器
     * 
     * @return 是否開始掃描
     */
    public boolean startReceiver()
    {
        // enable() is asynchronous, so the loop keeps calling it until the adapter reports
        // enabled. It returns false as soon as enableBluetooth refuses.
        while(mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())
        {
            if(enableBluetooth())
            {
                mBluetoothAdapter.enable();
            }
            else
            {
                return false;
            }
        }

        if(mBluetoothAdapter == null || mBleScanCallback == null)
            return false;

        scanLeDevice(true);
        
        return true;
    }    

    /**
     * 停止接收器
     */
    public void stopReceiver()
    {
        // Cleared first, and the pending timed stop removed, so it cannot end a later scan.
        isScan = false;
        // Removes every pending runnable on this Handler, including the timed stop.
        mHandler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
    }
    
    public long getSCAN_PERIOD()
    {
        return SCAN_PERIOD;
    }

    public void setSCAN_PERIOD(long SCAN_PERIOD)
    {
        // A new period applies from the next scan start; an already posted stop keeps its old
        // delay.
        this.SCAN_PERIOD = SCAN_PERIOD;
    }
    
    // 是否允許開啟藍芽裝置
    public abstract boolean enableBluetooth();
}
