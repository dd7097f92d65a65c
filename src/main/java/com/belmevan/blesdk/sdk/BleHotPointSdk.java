/*
 * Bridges a BLE hot point device to an app through a Handler. Public calls queue work on a
 * single-thread executor; that work talks to the device through BluetoothLeControl and
 * HotPointJni, wraps the outcome in a ResultBean and posts it as a Message. handleMessage then
 * hands the result to BleHotPointSdkCallback on the looper this Handler is bound to. init must run
 * first, because it creates the control that every other call uses. A connect overload sets mMac,
 * and the BLE callback uses it to filter GATT readiness events into two shared volatile flags that
 * connect polls before any device command.
 */
package com.belmevan.blesdk.sdk;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.belmevan.blesdk.bean.RestartEnum;
import com.belmevan.blesdk.ble.BleControlCallback;
import com.belmevan.blesdk.ble.BluetoothLeControl;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointBleNameInfo;
import com.belmevan.blesdk.data.HotPointCodeClass;
import com.belmevan.blesdk.data.HotPointConnectLocksInfo;
import com.belmevan.blesdk.data.HotPointIPInfo;
import com.belmevan.blesdk.data.HotPointNetworkInfo;
import com.belmevan.blesdk.data.HotPointWifiInfo;
import com.belmevan.blesdk.data.TargetServerInfo;
import com.belmevan.blesdk.data.TransmissionData;
import com.belmevan.blesdk.jni.HotPointJni;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rayo.logicsdk.sdk.ResultBean;

public class BleHotPointSdk extends Handler implements BleHotPointSdkInterface {
    private static final String TAG = BleHotPointSdk.class.getSimpleName();
    /**
     * The int HotPointJni calls return on success; any other value counts as failure and is posted
     * as the result payload.
     */
    private static final int SUCCESS = 1;
    private BluetoothLeControl mBluetoothLeControl;
    private BleHotPointSdkCallback mBleHotPointSdkCallback;
    /**
     * Upper bound in milliseconds on the readiness wait in both connect overloads, counted after
     * their one-second sleep.
     */
    private long TIME_OUT = 10 * 1000;
    /**
     * One worker thread, so queued operations run one at a time in the order submitted; a long
     * connect wait delays every task behind it.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * These codes are used as Message.what, and each one maps to a single callback method in
     * handleMessage.
     */
    private static final int INIT_SDK = 1;
    private static final int CONNECT_SDK = 2;
    private static final int DISCONNECT_SDK = 3;
    private static final int REGISTER_HOTPOINT_SDK = 4;
    private static final int GET_HOTPOINT_INFO_SDK = 5;
    private static final int GET_HOTPOINT_NETWORK_INFO_SDK = 6;
    private static final int SET_HOTPOINT_INFO_SDK = 7;
    private static final int SET_HOTPOINT_WIFI_INFO_SDK = 8;
    private static final int SET_HOTPOINT_TARGET_SERVER_INFO_SDK = 9;
    private static final int SET_HOTPOINT_IP_INFO_SDK = 10;
    private static final int RESTART_HOTPOINT_SDK = 11;
    private static final int TRANSMISSION_DATA_SDK = 12;
    private static final int SET_BLE_NAME_SDK = 13;
    private static final int PING_SDK = 14;
    private static final int SET_SERIAL_ID_SDK = 15;
    private static final int SET_FACTORY_TIME_SDK = 16;
    private static final int RESET_FACTORY_SDK = 17;
    private static final int UPDATE_CONNECT_LOCK_MAC = 18;
    private static final int RESET_HOTPOINT_SDK = 19;
    /**
     * Written by the BLE callback thread and read by the executor's polling loop; volatile makes
     * each write visible to that loop without locking. Because they are static, all instances
     * share them.
     */
    private static volatile boolean isDisplayGattServices = false;
    private static volatile boolean isDescriptorWrite = false;
    /**
     * The device address that readiness callbacks must match; connect assigns it on the caller's
     * thread before queuing its task.
     */
    private String mMac;
    /**
     * Passed to BluetoothLeControl.init. Only the two readiness events and the disconnect event
     * have any effect; onReport and onConnected do nothing.
     */
    private BleControlCallback mBleControlCallback = new BleControlCallback() {
        @Override
        public void onDisplayGattServices(String mac, boolean isDisplaySuccess) {
            // Only a successful event for the current mMac sets the flag, and nothing here clears
            // it; connect resets both flags before each attempt.
            if(mMac.equals(mac)&&isDisplaySuccess){
                isDisplayGattServices = true;
            }
        }

        @Override
        public void onDescriptorWrite(String mac, boolean isWriteSuccess) {
            if(mMac.equals(mac)&&isWriteSuccess){
                isDescriptorWrite = true;
            }
        }

        @Override
        public void onReport(String mac, byte[] data) {

        }

        @Override
        public void onConnected(String mac) {

        }

        @Override
        public void onDisconnect(String mac) {
            // Every link drop reports through this path with an empty ResultBean, whose ret, msg
            // and obj are left unset; disconnect() itself posts nothing.
            obtainMessage(DISCONNECT_SDK, new ResultBean()).sendToTarget();
        }
    };

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message is dropped when no callback is registered or its obj is not a ResultBean; a
        // what value with no case below is also ignored.
        if (mBleHotPointSdkCallback != null && msg.obj instanceof ResultBean) {
            switch (msg.what) {
                case INIT_SDK:
                    mBleHotPointSdkCallback.init((ResultBean) msg.obj);
                    break;
                case CONNECT_SDK:
                    mBleHotPointSdkCallback.connect((ResultBean) msg.obj);
                    break;
                case REGISTER_HOTPOINT_SDK:
                    mBleHotPointSdkCallback.registerHotPoint((ResultBean) msg.obj);
                    break;
                case GET_HOTPOINT_INFO_SDK:
                    mBleHotPointSdkCallback.getHotPointInfo((ResultBean) msg.obj);
                    break;
                case GET_HOTPOINT_NETWORK_INFO_SDK:
                    mBleHotPointSdkCallback.getHotPointNetworkInfo((ResultBean) msg.obj);
                    break;
                case SET_HOTPOINT_INFO_SDK:
                    mBleHotPointSdkCallback.setHotPointInfo((ResultBean) msg.obj);
                    break;
                case SET_HOTPOINT_WIFI_INFO_SDK:
                    mBleHotPointSdkCallback.setHotPointWifiInfo((ResultBean) msg.obj);
                    break;
                case SET_HOTPOINT_TARGET_SERVER_INFO_SDK:
                    mBleHotPointSdkCallback.setHotPointTargetServer((ResultBean) msg.obj);
                    break;
                case SET_HOTPOINT_IP_INFO_SDK:
                    mBleHotPointSdkCallback.setHotPointIP((ResultBean) msg.obj);
                    break;
                case RESTART_HOTPOINT_SDK:
                    mBleHotPointSdkCallback.restart((ResultBean) msg.obj);
                    break;
                case TRANSMISSION_DATA_SDK:
                    mBleHotPointSdkCallback.transmission((ResultBean) msg.obj);
                    break;
                case SET_BLE_NAME_SDK:
                    mBleHotPointSdkCallback.setBleName((ResultBean) msg.obj);
                    break;
                case PING_SDK:
                    mBleHotPointSdkCallback.ping((ResultBean) msg.obj);
                    break;
                case SET_SERIAL_ID_SDK:
                    mBleHotPointSdkCallback.setSerialId((ResultBean) msg.obj);
                    break;
                case SET_FACTORY_TIME_SDK:
                    mBleHotPointSdkCallback.setFactoryTime((ResultBean) msg.obj);
                    break;
                case RESET_FACTORY_SDK:
                    mBleHotPointSdkCallback.resetFactory((ResultBean) msg.obj);
                    break;
                case UPDATE_CONNECT_LOCK_MAC:
                    mBleHotPointSdkCallback.setConnectLockMac((ResultBean) msg.obj);
                    break;
                case RESET_HOTPOINT_SDK:
                    mBleHotPointSdkCallback.reset((ResultBean) msg.obj);
                    break;
                case DISCONNECT_SDK:
                    mBleHotPointSdkCallback.disconnect((ResultBean) msg.obj);
                    break;
            }
        }
    }

    /**
     * Stores the callback before anything is posted, so the INIT_SDK message finds it. The init
     * result carries an SdkInfo payload and an empty message in both cases.
     */
    @Override
    public void init(BluetoothManager bluetoothManager, BleHotPointSdkCallback bleHotPointSdkCallback) {
        mBleHotPointSdkCallback = bleHotPointSdkCallback;
        mBluetoothLeControl = new BluetoothLeControl();
        // A new control is created on each call, so a second init replaces the control the earlier
        // connection used.
        if (mBluetoothLeControl.init(bluetoothManager, mBleControlCallback)) {
            obtainMessage(INIT_SDK, setResultBean(true, "", new SdkInfo())).sendToTarget();
        } else {
            obtainMessage(INIT_SDK, setResultBean(false, "", new SdkInfo())).sendToTarget();
        }
    }

    /**
     * Shuts down the executor every operation runs on; the next operation starts a new one. A
     * running task gets 1 ms to finish before shutdownNow interrupts it; then the BLE control is
     * released.
     */
    @Override
    public void destroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            try {
                if (!mExecutorService.awaitTermination(1, TimeUnit.MILLISECONDS)) {
                    mExecutorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                mExecutorService.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        // Runs after the executor is stopped, so a task that was cut off does not go on using a
        // released control.
        if (mBluetoothLeControl != null) mBluetoothLeControl.destory();
    }

    /**
     * Asks the control for the connected device's address, rather than returning the mMac field;
     * it needs init to have run first.
     */
    public String getmMac(BluetoothManager bluetoothManager){
        return mBluetoothLeControl.ConnectedDevice(bluetoothManager);
    }
    /**
     * Delegates to the control with the given manager and address; it needs init to have run
     * first.
     */
    public boolean isConnect(BluetoothManager bluetoothManager, String mac){
        return mBluetoothLeControl.isConnect(bluetoothManager, mac);
    }

    /**
     * Plain link setup with no JNI handshake. It posts exactly one CONNECT_SDK result: success
     * once both readiness flags are seen, TIMEOUT after about 11 seconds (1 s sleep plus
     * TIME_OUT), or a failure if the link cannot be opened or throws.
     */
    @Override
    public void connect(BluetoothManager bluetoothManager, Context context, String mac) {
        mMac = mac;
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean ret = false;
                    // Resetting both flags before opening the link keeps readiness left over from
                    // an earlier connection from counting as success.
                    isDescriptorWrite = false;
                    isDisplayGattServices = false;
                    if(mBluetoothLeControl.connect(bluetoothManager, context, mac)){
                        // The fixed one-second pause comes before the timer starts, so the
                        // deadline runs from this point rather than from the connect call.
                        SystemClock.sleep(1000);
                        // nanoTime divided by 1,000,000 gives monotonic milliseconds, so a
                        // wall-clock change cannot stretch or cut the wait.
                        long startTime = System.nanoTime()/1000000;
                        // busy-wait until the GATT services and descriptor are ready or the timeout elapses
                        while (TIME_OUT > ((System.nanoTime()/1000000)-startTime)) {
                            if (isDescriptorWrite&&isDisplayGattServices) {
                                ret = true;
                                break;
                            }
                        }
                        // ret becomes true only if both flags were seen before the deadline;
                        // reaching the deadline leaves it false.
                        if (ret) {
                            obtainMessage(CONNECT_SDK, setResultBean(true, "connect successfully", null)).sendToTarget();
                        } else {
                            // The result is posted before the link is torn down. A following
                            // onDisconnect can therefore add a DISCONNECT_SDK message after this
                            // one.
                            obtainMessage(CONNECT_SDK, setResultBean(false, "TIMEOUT", null)).sendToTarget();
                            mBluetoothLeControl.disconnect();
                        }
                    } else{
                        // In this branch the link is torn down before the failure is posted, the
                        // opposite order from the timeout branch.
                        mBluetoothLeControl.disconnect();
                        obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", null)).sendToTarget();
                    }
                } catch (Exception e) {
                    // On an exception the payload is the exception's message string, not a
                    // HotPointBasicInfo.
                    obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    /**
     * Like the plain connect, but once ready it runs a single JNI handshake with userId. Case by
     * case: if the handshake succeeds, the device time is optionally set and the result is
     * success. If the handshake fails and isRegister is true, the code retries with an empty code
     * class and registers. In every other case the result is false. Every branch inside the ready
     * check breaks or returns, so the handshake is tried only once per call.
     */
    @Override
    public void connect(HotPointCodeClass hotPointCodeClass, BluetoothManager bluetoothManager, Context context, String mac, byte[] userId, Date setTime, boolean isRegister) {
        mMac = mac;
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean ret = false;
                    isDescriptorWrite = false;
                    isDisplayGattServices = false;
                    if(mBluetoothLeControl.connect(bluetoothManager, context, mac)){
                        // One object is shared by the handshake and the success and time-failure
                        // results, so the payload is whatever the handshake left in it.
                        HotPointBasicInfo hotPointBasicInfo = new HotPointBasicInfo();
                        SystemClock.sleep(1000);
                        long startTime = System.nanoTime()/1000000;
                        while (TIME_OUT > ((System.nanoTime()/1000000)-startTime)) {
                            if (isDescriptorWrite&&isDisplayGattServices) {
                                // The caller's code class is installed on the control before the
                                // control is handed to the JNI handshake.
                                mBluetoothLeControl.setHotPointCodeClass(hotPointCodeClass);
                                if (HotPointJni.getmInstance().connect(mBluetoothLeControl, hotPointBasicInfo, userId) == SUCCESS) {
                                    // The time is sent in epoch seconds, so getTime() of 5,500 ms
                                    // becomes 5. A null setTime skips the step. A failure posts
                                    // its own CONNECT_SDK result, disconnects and returns, so the
                                    // final report below is never reached.
                                    if(setTime!=null)
                                        if(HotPointJni.getmInstance().setHotPointTime(mBluetoothLeControl, setTime.getTime()/1000)!=SUCCESS){
                                            obtainMessage(CONNECT_SDK, setResultBean(false, "set lock time failed", hotPointBasicInfo)).sendToTarget();
                                            mBluetoothLeControl.disconnect();
                                            return;
                                        }
                                    ret = true;
                                    break;
                                } else {
                                    // retry with an empty code class and register the device if allowed
                                    mBluetoothLeControl.setHotPointCodeClass(new HotPointCodeClass());
                                    // If isRegister is false, or the second handshake also fails,
                                    // the code falls through to ret = false. The caller then
                                    // receives the TIMEOUT message with a null payload even though
                                    // no deadline passed.
                                    if (isRegister) {
                                        if (HotPointJni.getmInstance().connect(mBluetoothLeControl, hotPointBasicInfo, userId) == SUCCESS) {
                                            // Registration uses the caller's original code class,
                                            // and only a successful registration installs it on
                                            // the control for later calls. A failed registration
                                            // leaves the empty class installed.
                                            ret = HotPointJni.getmInstance().registerHotPoint(mBluetoothLeControl, hotPointCodeClass) == SUCCESS;
                                            if(ret){
                                                mBluetoothLeControl.setHotPointCodeClass(hotPointCodeClass);
                                            }
                                            break;
                                        }
                                    }
                                    ret = false;
                                    break;
                                }
                            }
                            // Runs on every spin while the flags are not yet both set, so ret
                            // stays false until the ready branch breaks out.
                            ret = false;
                        }
                        if (ret) {
                            // The success payload is the HotPointBasicInfo that was passed to the
                            // handshake.
                            obtainMessage(CONNECT_SDK, setResultBean(true, "connect successfully", hotPointBasicInfo)).sendToTarget();
                        } else {
                            obtainMessage(CONNECT_SDK, setResultBean(false, "TIMEOUT", null)).sendToTarget();
                            mBluetoothLeControl.disconnect();
                        }
                    } else{
                        mBluetoothLeControl.disconnect();
                        obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", null)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void disconnect() {
        // Runs at once on the caller's thread instead of being queued, so it can cut a queued
        // operation off mid-exchange. Its result arrives only through onDisconnect.
        mBluetoothLeControl.disconnect();
    }

    @Override
    public void registerHotPoint(HotPointCodeClass hotPointCodeClass) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code class goes on the control only when registration succeeds, which
                    // matches the registration step inside connect.
                    int ret = HotPointJni.getmInstance().registerHotPoint(mBluetoothLeControl, hotPointCodeClass);
                    if (ret == SUCCESS) {
                        mBluetoothLeControl.setHotPointCodeClass(hotPointCodeClass);
                        obtainMessage(REGISTER_HOTPOINT_SDK, setResultBean(true, "register hotpoint successfully", hotPointCodeClass)).sendToTarget();
                    } else {
                        obtainMessage(REGISTER_HOTPOINT_SDK, setResultBean(false, "register hotpoint failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(REGISTER_HOTPOINT_SDK, setResultBean(false, "register hotpoint failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    /**
     * Like the other device operations below, this runs on the single-thread executor and posts
     * exactly one result. The payload is the filled or passed object on success, the int return
     * code on a failed call, or the exception message if the call throws.
     */
    @Override
    public void getHotPointInfo() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh object is made on each call and handed to the JNI call together with
                    // the control; the success payload is that same object.
                    HotPointBasicInfo hotPointBasicInfo = new HotPointBasicInfo();
                    int ret = HotPointJni.getmInstance().getHotPointInfo(mBluetoothLeControl, hotPointBasicInfo);
                    if (ret == SUCCESS) {
                        obtainMessage(GET_HOTPOINT_INFO_SDK, setResultBean(true, "get hotpoint info successfully", hotPointBasicInfo)).sendToTarget();
                    } else {
                        obtainMessage(GET_HOTPOINT_INFO_SDK, setResultBean(false, "get hotpoint info failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_HOTPOINT_INFO_SDK, setResultBean(false, "get hotpoint info failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getHotPointNetworkInfo() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new HotPointNetworkInfo is made on each call; on success it is posted as
                    // the payload.
                    HotPointNetworkInfo hotPointNetworkInfo = new HotPointNetworkInfo();
                    int ret = HotPointJni.getmInstance().getHotPointNetworkInfo(mBluetoothLeControl, hotPointNetworkInfo);
                    if (ret == SUCCESS) {
                        obtainMessage(GET_HOTPOINT_NETWORK_INFO_SDK, setResultBean(true, "get hotpoint network info successfully", hotPointNetworkInfo)).sendToTarget();
                    } else {
                        obtainMessage(GET_HOTPOINT_NETWORK_INFO_SDK, setResultBean(false, "get hotpoint network info failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_HOTPOINT_NETWORK_INFO_SDK, setResultBean(false, "get hotpoint network info failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setHotPointInfo(HotPointBasicInfo hotPointInfo) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the payload is the caller's own object, not a copy read back from
                    // the device.
                    int ret = HotPointJni.getmInstance().setHotPointInfo(mBluetoothLeControl, hotPointInfo);
                    if (ret == SUCCESS) {
                        obtainMessage(SET_HOTPOINT_INFO_SDK, setResultBean(true, "set hotpoint info successfully", hotPointInfo)).sendToTarget();
                    } else {
                        obtainMessage(SET_HOTPOINT_INFO_SDK, setResultBean(false, "set hotpoint info failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_HOTPOINT_INFO_SDK, setResultBean(false, "set hotpoint info failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setHotPointWifiInfo(HotPointWifiInfo hotPointWifiInfo) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the payload is the caller's Wi-Fi object, returned so the
                    // callback can match it to the request.
                    int ret = HotPointJni.getmInstance().setHotPointWifiInfo(mBluetoothLeControl, hotPointWifiInfo);
                    if (ret == SUCCESS) {
                        obtainMessage(SET_HOTPOINT_WIFI_INFO_SDK, setResultBean(true, "set hotpoint wifi info successfully", hotPointWifiInfo)).sendToTarget();
                    } else {
                        obtainMessage(SET_HOTPOINT_WIFI_INFO_SDK, setResultBean(false, "set hotpoint wifi info failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_HOTPOINT_WIFI_INFO_SDK, setResultBean(false, "set hotpoint wifi info failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setHotPointTargetServer(TargetServerInfo targetServer) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the caller's TargetServerInfo is echoed back as the payload.
                    int ret = HotPointJni.getmInstance().setHotPointTargetServer(mBluetoothLeControl, targetServer);
                    if (ret == SUCCESS) {
                        obtainMessage(SET_HOTPOINT_TARGET_SERVER_INFO_SDK, setResultBean(true, "set hotpoint target server info successfully", targetServer)).sendToTarget();
                    } else {
                        obtainMessage(SET_HOTPOINT_TARGET_SERVER_INFO_SDK, setResultBean(false, "set hotpoint target server info failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_HOTPOINT_TARGET_SERVER_INFO_SDK, setResultBean(false, "set hotpoint target server info failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setHotPointIP(HotPointIPInfo hotPointIPInfo) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the caller's HotPointIPInfo is echoed back; on failure the int
                    // code is the payload.
                    int ret = HotPointJni.getmInstance().setHotPointIP(mBluetoothLeControl, hotPointIPInfo);
                    if (ret == SUCCESS) {
                        obtainMessage(SET_HOTPOINT_IP_INFO_SDK, setResultBean(true, "set hotpoint IP successfully", hotPointIPInfo)).sendToTarget();
                    } else {
                        obtainMessage(SET_HOTPOINT_IP_INFO_SDK, setResultBean(false, "set hotpoint IP info failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_HOTPOINT_IP_INFO_SDK, setResultBean(false, "set hotpoint IP info failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setConnectLockMac(HotPointConnectLocksInfo hotPointConnectLocksInfo) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the payload is the caller's HotPointConnectLocksInfo, so the
                    // callback can tell which lock list was applied.
                    int ret = HotPointJni.getmInstance().setConnectLockMac(mBluetoothLeControl, hotPointConnectLocksInfo);
                    if (ret == SUCCESS) {
                        obtainMessage(UPDATE_CONNECT_LOCK_MAC, setResultBean(true, "update connect lock mac successfully", hotPointConnectLocksInfo)).sendToTarget();
                    } else {
                        obtainMessage(UPDATE_CONNECT_LOCK_MAC, setResultBean(false, "update connect lock mac failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(UPDATE_CONNECT_LOCK_MAC, setResultBean(false, "update connect lock mac failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void reset() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The call takes only the control. On success the payload is null, so the
                    // callback gets nothing beyond ret and msg.
                    int ret = HotPointJni.getmInstance().reset(mBluetoothLeControl);
                    if (ret == SUCCESS) {
                        obtainMessage(RESET_HOTPOINT_SDK, setResultBean(true, "reset hotpoint successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(RESET_HOTPOINT_SDK, setResultBean(false, "reset hotpoint failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(RESET_HOTPOINT_SDK, setResultBean(false, "reset hotpoint failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void restart(RestartEnum restartEnum) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The enum is sent as its toInteger() value, and on success the enum itself is
                    // the payload. A null restartEnum throws inside the try block and is reported
                    // as a failure.
                    int ret = HotPointJni.getmInstance().restart(mBluetoothLeControl, restartEnum.toInteger());
                    if (ret == SUCCESS) {
                        obtainMessage(RESTART_HOTPOINT_SDK, setResultBean(true, "restart hotpoint successfully", restartEnum)).sendToTarget();
                    } else {
                        obtainMessage(RESTART_HOTPOINT_SDK, setResultBean(false, "restart hotpoint failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(RESTART_HOTPOINT_SDK, setResultBean(false, "restart hotpoint failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void transmission(final byte[] data) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The raw bytes are wrapped in a new TransmissionData for the JNI call. On
                    // success the payload is that wrapper, not the original array.
                    TransmissionData transmissionData = new TransmissionData();
                    transmissionData.setData(data);
                    int ret = HotPointJni.getmInstance().transmission(mBluetoothLeControl, transmissionData);
                    if (ret == SUCCESS) {
                        obtainMessage(TRANSMISSION_DATA_SDK, setResultBean(true, "transmission data successfully", transmissionData)).sendToTarget();
                    } else {
                        obtainMessage(TRANSMISSION_DATA_SDK, setResultBean(false, "transmission data failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(TRANSMISSION_DATA_SDK, setResultBean(false, "transmission data failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setBleName(final String bleName) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The name travels to JNI in a wrapper, but on success the payload is the
                    // plain name string.
                    HotPointBleNameInfo hotPointBleNameInfo = new HotPointBleNameInfo();
                    hotPointBleNameInfo.setName(bleName);
                    int ret = HotPointJni.getmInstance().setBleName(mBluetoothLeControl, hotPointBleNameInfo);
                    if (ret == SUCCESS) {
                        obtainMessage(SET_BLE_NAME_SDK, setResultBean(true, "set ble name successfully", bleName)).sendToTarget();
                    } else {
                        obtainMessage(SET_BLE_NAME_SDK, setResultBean(false, "set ble name failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_BLE_NAME_SDK, setResultBean(false, "set ble name failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void ping(final byte[] ip) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a 4-byte address such as {192, 168, 1, 1} is accepted. Any other length
                    // posts an "ip error" result without contacting the device. A null array
                    // throws here and is reported through the catch block.
                    if(ip.length!=4){
                        obtainMessage(PING_SDK, setResultBean(false, "ip error", null)).sendToTarget();
                        return;
                    }
                    int ret = HotPointJni.getmInstance().ping(mBluetoothLeControl, ip);
                    if (ret == SUCCESS) {
                        // On success the payload is the same byte array that was passed in.
                        obtainMessage(PING_SDK, setResultBean(true, "ping successfully", ip)).sendToTarget();
                    } else {
                        obtainMessage(PING_SDK, setResultBean(false, "ping failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(PING_SDK, setResultBean(false, "ping failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    /**
     * On success the payload is serialId, so the caller can confirm the value written.
     */
    @Override
    public void setSerialId(final HotPointCodeClass hotPointCodeClass, final long serialId) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code class is passed straight to JNI for this call; the control's
                    // installed code class is left unchanged.
                    int ret = HotPointJni.getmInstance().setSerialId(mBluetoothLeControl, hotPointCodeClass, serialId);
                    if (ret == SUCCESS) {
                        obtainMessage(SET_SERIAL_ID_SDK, setResultBean(true, "set serial id successfully", serialId)).sendToTarget();
                    } else {
                        obtainMessage(SET_SERIAL_ID_SDK, setResultBean(false, "set serial id failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_SERIAL_ID_SDK, setResultBean(false, "set serial id failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setFactoryTime(final HotPointCodeClass hotPointCodeClass) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device gets the current time in whole epoch seconds, so 12,345,678 ms
                    // becomes 12,345. That same seconds value is the success payload.
                    long factoryTime = System.currentTimeMillis() / 1000;
                    int ret = HotPointJni.getmInstance().setFactoryTime(mBluetoothLeControl, hotPointCodeClass, factoryTime);
                    if (ret == SUCCESS) {
                        obtainMessage(SET_FACTORY_TIME_SDK, setResultBean(true, "set factory time successfully", factoryTime)).sendToTarget();
                    } else {
                        obtainMessage(SET_FACTORY_TIME_SDK, setResultBean(false, "set factory time failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_FACTORY_TIME_SDK, setResultBean(false, "set factory time failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    @Override
    public void resetFactory(final HotPointCodeClass hotPointCodeClass) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp is taken the same way as in setFactoryTime and is echoed as
                    // the payload on success.
                    long factoryTime = System.currentTimeMillis() / 1000;
                    int ret = HotPointJni.getmInstance().resetFactory(mBluetoothLeControl, hotPointCodeClass, factoryTime);
                    if (ret == SUCCESS) {
                        obtainMessage(RESET_FACTORY_SDK, setResultBean(true, "reset factory mode successfully", factoryTime)).sendToTarget();
                    } else {
                        obtainMessage(RESET_FACTORY_SDK, setResultBean(false, "reset factory mode failed", ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(RESET_FACTORY_SDK, setResultBean(false, "reset factory mode failed", e.getMessage())).sendToTarget();
                }
            }
        });
    }

    /**
     * The executor that runs this SDK's operations in order; destroy shuts it down, and the next
     * operation gets a new one.
     */
    private ExecutorService executor() {
        // After destroy, isShutdown() is true, so the next operation creates a fresh single-thread
        // executor instead of being rejected.
        if (mExecutorService.isShutdown()) mExecutorService = Executors.newSingleThreadExecutor();
        return mExecutorService;
    }

    /**
     * The generic payload lets one helper build every result, whose obj may be an info object, an
     * int code, a String, a long, a byte array or null.
     */
    private <T> ResultBean setResultBean(boolean isSuccess, String msg, T obj) {
        ResultBean resultBean = new ResultBean();
        resultBean.setRet(isSuccess);
        resultBean.setMsg(msg);
        resultBean.setObj(obj);
        return resultBean;
    }

    /**
     * Reads the device name from the control; it needs init to have run first.
     */
    public String getmBleName(){
        return mBluetoothLeControl.getDeviceBleName();
    }
}
