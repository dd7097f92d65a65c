/*
 * Drives a Bluetooth LE key device. It opens the link and runs a native handshake, then writes key
 * configurations and reads events, sending each outcome to a callback. init builds the shared
 * BluetoothLeControl and KeyBasicInfo, and it must run before any other call. connect then waits
 * for the GATT-service and descriptor-write notices that reach the BleControlCallback before it
 * starts the handshake. Every operation is a task on a single-thread executor, so calls run in the
 * order they were submitted, and each task reads and changes the one shared KeyBasicInfo. Results
 * arrive on the executor thread as ResultBean objects; when the native call does not return 1, the
 * message holds that return code.
 */
package com.bellezo.sdk.ble;

import android.content.Context;
import android.os.SystemClock;

import com.bellezo.sdk.bean.KeyInfoBean;
import com.bellezo.sdk.bean.KeyReportInfoBean;
import rayo.logicsdk.sdk.ResultBean;
import com.bellezo.sdk.bean.SdkInfo;
import com.bellezo.sdk.data.AuxiliaryKeyInfo;
import com.bellezo.sdk.data.BlackListKeyInfo;
import com.bellezo.sdk.data.KeyBasicInfo;
import com.bellezo.sdk.data.KeyEventInfo;
import com.bellezo.sdk.data.KeyEventType;
import com.bellezo.sdk.data.KeyType;
import com.bellezo.sdk.data.OnlineOpenInfo;
import com.bellezo.sdk.data.SettingKeyInfo;
import com.bellezo.sdk.data.SystemCodeKeyInfo;
import com.bellezo.sdk.data.UserKeyInfo;
import com.bellezo.sdk.jni.BelleZoJni;
import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The BLE control, both executors and the timeout are static, so every instance shares them. A
 * later constructor or init call resets or replaces what earlier instances are using.
 */
public class BelleZoSdk implements BelleZoSdkInterFace {
    private static final String TAG = BelleZoSdk.class.getSimpleName();
    /**
     * Set only by init. connect(mac, ...) re-initialises the link with this context, so init must
     * have run before it.
     */
    private Context mContext;
    // 连接的BLE实例化
    private static BluetoothLeControl mBluetoothLeControl;
    //连接执行
    private static ExecutorService mExecutorService;
    //读取信号强度
    private static ExecutorService mExecutorRssi;
    // MAC地址
    private String mMac;
    // 连接BLE密钥等基础参数
    private KeyBasicInfo mKeyBasicInfo;
    // 超时操作时间
    private static long TIME_OUT;

    // SdkCallBack
    private BelleZoSdkCallback mBelleZoSdkCallback;

    /**
     * Each new instance resets the shared TIME_OUT to 10000 ms for all instances. It also clears
     * the two readiness flags that the connect loop waits on.
     */
    public BelleZoSdk() {
        TIME_OUT = 10000L;
        isDisplayGattServices = false;
        isDescriptorWrite = false;
    }

    public static long getTimeOut() {
        return TIME_OUT;
    }

    /**
     * The value is in milliseconds. The connect loop reads the static field on every pass, so a
     * change also affects an attempt that is already waiting.
     */
    public static void setTimeOut(long timeOut) {
        TIME_OUT = timeOut;
    }

    public String getMac() {
        return mBluetoothLeControl.getConnectDevice();
    }

    public String getConnectDevice() {
        return mBluetoothLeControl.getmac();
    }


    /**
     * Creates the BluetoothLeControl and KeyBasicInfo that every other method uses, so it has to
     * run first. No link is opened here. The callback's init runs at once on the caller's thread
     * with a successful ResultBean that carries a new SdkInfo.
     */
    @Override
    public void init(Context context, String address, String filePath, BelleZoSdkCallback belleZoSdkCallback) {
        mContext = context;
        mBelleZoSdkCallback = belleZoSdkCallback;
        mMac = address;
        mKeyBasicInfo = new KeyBasicInfo();
        mBluetoothLeControl = new BluetoothLeControl();
        mBluetoothLeControl.init(mContext, mMac, mBleControlCallback);
        mBelleZoSdkCallback.init(setResultBean(true, "", new SdkInfo()));
    }


    /**
     * shutdown lets tasks already queued run to the end. The link is then disconnected, paused and
     * destroyed. Both executor checks allow destroy to run before any operation was ever queued.
     */
    @Override
    public void destroy() {
        if (mExecutorRssi != null) {
            mExecutorRssi.shutdown();
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }

        if (null != mBluetoothLeControl) {
            mBluetoothLeControl.disconnect();
            mBluetoothLeControl.onPause();
            mBluetoothLeControl.onDestroy();
        }
    }

    /**
     * Switches to another device. disconnect first drops the current link and shuts down the
     * executors. The control is then re-initialised for the new address, so the address filters in
     * the callbacks match it, and the work passes to the main connect.
     */
    public void connect(String mac, byte[] deviceKey, byte[] reg, byte[] connSys, long time, int lang, boolean noRotation, boolean isBasic) {
        disconnect();
        mMac = mac;
        mBluetoothLeControl.init(mContext, mMac, mBleControlCallback);

        connect(deviceKey, reg, connSys, time, lang, noRotation, isBasic);
    }

    /**
     * Builds a fresh KeyBasicInfo, so fields set by earlier operations (task id, key type,
     * validity window) are dropped. noRotation true stores turn flag 0 and false stores 1. The
     * outcome reaches the callback's connect from the executor thread, never from the caller's
     * thread.
     */
    @Override
    public void connect(byte[] deviceKey, byte[] reg, byte[] connSys, long time, int lang, boolean noRotation, boolean isBasic) {
        mKeyBasicInfo = new KeyBasicInfo();
        mKeyBasicInfo.setRegCode(reg);
        mKeyBasicInfo.setSysCode(connSys);
        mKeyBasicInfo.setLang(lang);
        mKeyBasicInfo.setSysKey(deviceKey);
        mKeyBasicInfo.setIsTurnFlag(noRotation ? 0 : 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // A time of 0 stores a zeroed seven-byte key time. Any other value is converted from the
        // calendar set just above, in milliseconds since the epoch.
        mKeyBasicInfo.setKeyTime(time == 0 ? new byte[7] : TimeUtils.calToBytesYMDWHMS(calendar));

        // Both flags are cleared before the task is queued, so only notices that arrive for this
        // attempt can release the wait below.
        isDescriptorWrite = false;
        isDisplayGattServices = false;
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothLeControl.connect()) {
                    // A one-second pause after the link opens. The timeout clock starts only after
                    // it, so the full wait is about TIME_OUT plus one second.
                    SystemClock.sleep(1000);

                    // nanoTime divided by 1,000,000 gives milliseconds from a monotonic clock, so
                    // changes to the wall clock do not shorten or stretch the wait.
                    long startTime = System.nanoTime() / 1000000;
                    boolean isConnect = true;

                    // Wait for the GATT services and descriptor, then try the given codes once,
                    // falling back to the default codes and registering the key if allowed
                    while (true) {
                        // With TIME_OUT at 10000, a pass at 10001 ms elapsed fails this check and
                        // ends the attempt as a timeout. Until both flags are true, the loop
                        // checks again straight away without sleeping.
                        if (TIME_OUT > (System.nanoTime() / 1000000 - startTime)) {
                            if (isDescriptorWrite && isDisplayGattServices) {
                                // A return of 1 means the device accepted the handshake. The
                                // transfer key that the handshake left in mKeyBasicInfo is handed
                                // to the control for the traffic that follows.
                                if (BelleZoJni.getmInstance().connect(mBluetoothLeControl, mKeyBasicInfo) == 1) {
                                    mBluetoothLeControl.setTransKey(mKeyBasicInfo.getTrancKey());
                                    isConnect = true;
                                    break;
                                } else {
                                    // After a rejected handshake, the caller's codes and key are
                                    // swapped for the built-in defaults. If the fallback does not
                                    // end in success, mKeyBasicInfo keeps these defaults for any
                                    // later operation.
                                    mKeyBasicInfo.setRegCode(KeyBasicInfo.DEFINE_REG_CODE);
                                    mKeyBasicInfo.setSysCode(KeyBasicInfo.DEFINE_SYS_CODE);
                                    mKeyBasicInfo.setSysKey("YOUR_DEFAULT_KEY".getBytes());

                                    // A second handshake with the defaults is tried only when
                                    // isBasic is true. If it succeeds, the caller's codes and key
                                    // are put back and written with registerKey. The connection
                                    // counts as made only when that call also returns 1.
                                    if (isBasic) {
                                        if (BelleZoJni.getmInstance().connect(mBluetoothLeControl, mKeyBasicInfo) == 1) {
                                            mKeyBasicInfo.setRegCode(reg);
                                            mKeyBasicInfo.setSysCode(connSys);
                                            mKeyBasicInfo.setSysKey(deviceKey);

                                            if (BelleZoJni.getmInstance().registerKey(mBluetoothLeControl, mKeyBasicInfo) == 1) {
                                                isConnect = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Reached on every failed fallback, including when isBasic is
                                    // false. The callback then gets the same "TIMEOUT" message as
                                    // a real timeout.
                                    isConnect = false;
                                    break;
                                }
                            }
                        } else {
                            isConnect = false;
                            break;
                        }
                    }


                    if (isConnect) {
                        mBelleZoSdkCallback.connect(setResultBean(true,
                                "connect successfully", mKeyBasicInfo));

                    } else {
                        // Failure from a timeout or a rejected handshake. The payload is null and
                        // the link is dropped.
                        mBelleZoSdkCallback.connect(setResultBean(false, "TIMEOUT", null));
                        mBluetoothLeControl.disconnect();
                    }
                } else {
                    // The BLE link itself could not be opened, so the readiness wait and the
                    // handshake are skipped.
                    mBluetoothLeControl.disconnect();
                    mBelleZoSdkCallback.connect(setResultBean(false, "connect the ble failed", null));
                }
            }
        });
    }

    /**
     * Written from BLE callback threads and polled by the connect task, so they are volatile. The
     * callbacks only ever set them to true. The constructor and connect reset them to false.
     */
    private volatile boolean isDisplayGattServices;
    private volatile boolean isDescriptorWrite;
    /**
     * Receives link events from the BluetoothLeControl. The readiness and report events are
     * checked against the address in mMac, so notices from any other device are ignored.
     */
    private BleControlCallback mBleControlCallback = new BleControlCallback() {
        @Override
        public void onConnected(String mac) {
        }

        // A lost link shuts down both executors, so the next operation creates a new one. The SDK
        // callback gets an empty ResultBean.
        @Override
        public void onDisconnect(String mac) {
            if (null != mExecutorRssi)
                mExecutorRssi.shutdown();

            if (mExecutorService != null) {
                mExecutorService.shutdown();
            }

            mBelleZoSdkCallback.disConnect(new ResultBean<>());
        }


        @Override
        public void onDisplayGattServices(String mac, boolean isShow) {
            // Only a positive notice for the current address sets the flag. A false notice leaves
            // an earlier true in place.
            if (mMac.equals(mac) && isShow) {
                isDisplayGattServices = true;
            }
        }

        @Override
        public void onDescriptorWrite(String mac, boolean isWrite) {
            if (mMac.equals(mac) && isWrite)
                isDescriptorWrite = true;
        }

        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
        }


        // Passes the signal strength straight through, with no address check.
        @Override
        public void onReadRssi(String mac, int rssi) {
            mBelleZoSdkCallback.rssi(rssi);
        }

        // Only 19-byte reports for the current address are decoded. Null, shorter or longer values
        // are dropped without a callback.
        @Override
        public void onReport(String mac, final byte[] value) {
            if (mMac.equals(mac)) {
                if (value != null && value.length == 19) {
                    readReport(value);
                }
            }
        }
    };

    /**
     * Drops the link first, then shuts down the executors. Tasks already queued still run, and the
     * next operation gets a new executor from executor().
     */
    @Override
    public void disconnect() {
        mBluetoothLeControl.disconnect();
        if (mExecutorRssi != null) {
            mExecutorRssi.shutdown();
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
    }

    /**
     * The native call fills mKeyBasicInfo, and a KeyInfoBean built from it with the current
     * address is returned. On failure the message is the return code in decimal; for example, a
     * return of 0 gives "0".
     */
    @Override
    public void getKeyInfo() {

        executor().execute(new Runnable() {
            @Override
            public void run() {
                int ret = BelleZoJni.getmInstance().getKeyInfo(mBluetoothLeControl, mKeyBasicInfo);
                if (ret == 1) {
                    KeyInfoBean keyInfoBean = new KeyInfoBean(mKeyBasicInfo);
                    keyInfoBean.setMac(mMac);
                    mBelleZoSdkCallback.getKeyInfo(setResultBean(true, "", keyInfoBean));
                } else {
                    mBelleZoSdkCallback.getKeyInfo(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });

    }

    /**
     * Needs a connected, handshaken link, because the native call uses the shared KeyBasicInfo and
     * control. Success has no payload.
     */
    @Override
    public void resetKey() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                int ret = BelleZoJni.getmInstance().resetKey(mBluetoothLeControl, mKeyBasicInfo);
                if (ret == 1) {
                    mBelleZoSdkCallback.resetKey(setResultBean(true, "", null));

                } else {
                    mBelleZoSdkCallback.resetKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });

    }


    /**
     * The codes are stored on the shared KeyBasicInfo before the native call. They stay there even
     * if the call fails, and later operations use them.
     */
    @Override
    public void registerKey(final byte[] reg, final byte[] sysCode) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setRegCode(reg);
                mKeyBasicInfo.setSysCode(sysCode);
                int ret = BelleZoJni.getmInstance().registerKey(mBluetoothLeControl, mKeyBasicInfo);
                if (ret == 1) {
                    mBelleZoSdkCallback.registerKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.registerKey(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });


    }


    /**
     * Like the other key-writing methods below, it stamps key id, key type, key time, issue time
     * and the validity window onto the shared KeyBasicInfo inside the task, then calls the native
     * writer. These fields stay set for the operations that follow.
     */
    @Override
    public void setSettingKey(final int keyId, final SettingKeyInfo settingKeyInfo, final Date beginDate, final Date endDate) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.SETTING_KEY.toByte());

                // Key time and issue time come from two separate clock reads, so they can differ
                // slightly. The methods below take both from one Calendar.
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(Calendar.getInstance()));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(new Date()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                int ret = BelleZoJni.getmInstance().settingKey(mBluetoothLeControl, mKeyBasicInfo, settingKeyInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setSettingKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setSettingKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * Marks the key as REGISTER_KEY and writes it, together with the system-code details, through
     * the native systemCodeKey call.
     */
    @Override
    public void setRegisterKey(final int keyId, final SystemCodeKeyInfo systemCodeKeyInfo, final Date beginDate, final Date endDate) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.REGISTER_KEY.toByte());

                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(Calendar.getInstance()));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(new Date()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                int ret = BelleZoJni.getmInstance().systemCodeKey(mBluetoothLeControl, mKeyBasicInfo, systemCodeKeyInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setRegisterKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setRegisterKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * The dates are converted inside the task, so they must stay non-null until it runs.
     */
    @Override
    public void setConstructionKey(final int keyId, final Date beginDate, final Date endDate, final String task) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.CONSTRUCTION_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                // The task id is written only when the task is non-empty. If task is null or "", a
                // task id from an earlier call stays on mKeyBasicInfo. getBytes uses the platform
                // default charset.
                if (task != null && task.length() > 0) {
                    mKeyBasicInfo.setTaskId(task.getBytes());
                }

                int ret = BelleZoJni.getmInstance().engineerKey(mBluetoothLeControl, mKeyBasicInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setConstructionKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setConstructionKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * Same steps as setConstructionKey, with EMERGENCY_KEY as the type and the native emergencyKey
     * writer.
     */
    @Override
    public void setEmergencyKey(final int keyId, final Date beginDate, final Date endDate, final String task) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.EMERGENCY_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                if (task != null && task.length() > 0) {
                    mKeyBasicInfo.setTaskId(task.getBytes());
                }

                int ret = BelleZoJni.getmInstance().emergencyKey(mBluetoothLeControl, mKeyBasicInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setEmergencyKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setEmergencyKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * No task id is set here, so any earlier one stays on mKeyBasicInfo when the native eventKey
     * call runs.
     */
    @Override
    public void setAuditKey(final int keyId, final Date beginDate, final Date endDate) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.AUDIT_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                int ret = BelleZoJni.getmInstance().eventKey(mBluetoothLeControl, mKeyBasicInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setAuditKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setAuditKey(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });
    }

    /**
     * Marks VERIFY_KEY and writes it through the native readLockIdKey call. Its read-lock-id
     * events later come back through readReport.
     */
    @Override
    public void setVerifyKey(final int keyId, final Date beginDate, final Date endDate) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.VERIFY_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                int ret = BelleZoJni.getmInstance().readLockIdKey(mBluetoothLeControl, mKeyBasicInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setVerifyKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setVerifyKey(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });
    }

    /**
     * Marks TRACE_KEY and writes it through the native readLockNumberKey call. Its
     * read-lock-number events later come back through readReport.
     */
    @Override
    public void setTraceKey(final int keyId, final Date beginDate, final Date endDate) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.TRACE_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                int ret = BelleZoJni.getmInstance().readLockNumberKey(mBluetoothLeControl, mKeyBasicInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setTraceKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setTraceKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * The blacklist details go to the native writer along with the stamped key fields. The task id
     * follows the same non-empty rule as setConstructionKey.
     */
    @Override
    public void setBlackListKey(final int keyId, final BlackListKeyInfo blackListKeyInfo, final Date beginDate, final Date endDate, final String task) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.BLACKLIST_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                if (task != null && task.length() > 0) {
                    mKeyBasicInfo.setTaskId(task.getBytes());
                }

                int ret = BelleZoJni.getmInstance().blackListKey(mBluetoothLeControl, mKeyBasicInfo, blackListKeyInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setBlackListKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setBlackListKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * verifyDay is stored as given. The turn flag is forced to 0, which overrides the value
     * connect stored for all later operations too. isOnLine chooses between the online and offline
     * open modes.
     */
    @Override
    public void setUserKey(final int keyId, final Date beginDate, final Date endDate, final int verifyDay, final boolean isOnLine, final UserKeyInfo userKeyInfo, final String task) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.USER_KEY.toByte());
                if (task != null && task.length() > 0)
                    mKeyBasicInfo.setTaskId(task.getBytes());


                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                mKeyBasicInfo.setVerifyDay(verifyDay);
                mKeyBasicInfo.setIsTurnFlag(0);

                if (isOnLine)
                    mKeyBasicInfo.setIsBleOnline(KeyBasicInfo.BLE_ONLINE_OPEN);
                else
                    mKeyBasicInfo.setIsBleOnline(KeyBasicInfo.BLE_OFFLINE_OPEN);

                int ret = BelleZoJni.getmInstance().userKey(mBluetoothLeControl, mKeyBasicInfo, userKeyInfo);


                if (ret == 1) {
                    mBelleZoSdkCallback.setUserKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setUserKey(setResultBean(false, String.valueOf(ret), null));
                }
            }
        });
    }

    /**
     * Uses the USER_KEY type and the online open mode. The OnlineOpenInfo gets the same window as
     * the key, plus the lock id and type. The single isCleanOpen flag sets all three clean flags
     * together, to 1 for true and 0 for false.
     */
    @Override
    public void setOnlineOpen(final int keyId, final Date beginDate, final Date endDate, final int id, final int type, final String task, final boolean isCleanOpen) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.USER_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                if (task != null && task.length() > 0)
                    mKeyBasicInfo.setTaskId(task.getBytes());

                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setIsBleOnline(KeyBasicInfo.BLE_ONLINE_OPEN);
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));

                OnlineOpenInfo onlineOpenInfo = new OnlineOpenInfo();
                onlineOpenInfo.setType(type);
                onlineOpenInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                onlineOpenInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));
                onlineOpenInfo.setLockId(id);
                onlineOpenInfo.setIsCleanAppOpens(isCleanOpen ? 1 : 0);
                onlineOpenInfo.setIsCleanTempOpens(isCleanOpen ? 1 : 0);
                onlineOpenInfo.setIsCleanTimeTempOpens(isCleanOpen ? 1 : 0);
                int ret = BelleZoJni.getmInstance().onlineOpen(mBluetoothLeControl, mKeyBasicInfo, onlineOpenInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setOnlineOpen(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setOnlineOpen(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });
    }

    /**
     * Sets online open mode, which stays on mKeyBasicInfo for later calls. The caller's
     * AuxiliaryKeyInfo is passed through unchanged.
     */
    @Override
    public void setAuxiliaryKey(final int keyId, final Date beginDate, final Date endDate, final AuxiliaryKeyInfo auxiliaryKeyInfo) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.AUXILIARY_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setIsBleOnline(KeyBasicInfo.BLE_ONLINE_OPEN);
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));

                int ret = BelleZoJni.getmInstance().auxiliaryKey(mBluetoothLeControl, mKeyBasicInfo, auxiliaryKeyInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setAuxiliaryKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setAuxiliaryKey(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });
    }

    /**
     * Passes a freshly built AuxiliaryKeyInfo with its default values, so the caller cannot supply
     * auxiliary details for this key type.
     */
    @Override
    public void setAdvancedKey(final int keyId, final Date beginDate, final Date endDate) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.ADVANCED_KEY.toByte());

                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setIsBleOnline(KeyBasicInfo.BLE_ONLINE_OPEN);
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));

                int ret = BelleZoJni.getmInstance().advancedKey(mBluetoothLeControl, mKeyBasicInfo, new AuxiliaryKeyInfo());

                if (ret == 1) {
                    mBelleZoSdkCallback.setAdvancedKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setAdvancedKey(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });
    }

    /**
     * Follows the same stamping steps as setAdvancedKey, but calls the native electricity writer,
     * which takes no extra details object.
     */
    @Override
    public void setElectricityKey(final int keyId, final Date beginDate, final Date endDate) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                mKeyBasicInfo.setKeyId(keyId);
                mKeyBasicInfo.setType(KeyType.ELECTRICITY_KEY.toByte());
                Calendar calendar = Calendar.getInstance();
                mKeyBasicInfo.setKeyTime(TimeUtils.calToBytesYMDWHMS(calendar));
                mKeyBasicInfo.setKeyIssueTime(TimeUtils.dateToBytesYMDHM(calendar.getTime()));
                mKeyBasicInfo.setIsBleOnline(KeyBasicInfo.BLE_ONLINE_OPEN);
                mKeyBasicInfo.setBeginTime(TimeUtils.dateToBytesYMDHM(beginDate));
                mKeyBasicInfo.setEndTime(TimeUtils.dateToBytesYMDHM(endDate));

                int ret = BelleZoJni.getmInstance().electricity(mBluetoothLeControl, mKeyBasicInfo);

                if (ret == 1) {
                    mBelleZoSdkCallback.setElectricityKey(setResultBean(true, "", null));
                } else {
                    mBelleZoSdkCallback.setElectricityKey(setResultBean(false, String.valueOf(ret), null));
                }

            }
        });
    }

    /**
     * The native call fills the caller's entity. The same object is passed back whether or not the
     * return is 1, and type is handed through as given.
     */
    @Override
    public void readKeyEvent(final KeyEventInfo entity, final int type) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                int ret = BelleZoJni.getmInstance().readKeyEvents(mBluetoothLeControl, mKeyBasicInfo, entity, type);

                if (ret == 1) {
                    mBelleZoSdkCallback.readKeyEvent(setResultBean(true, "", entity));
                } else {
                    mBelleZoSdkCallback.readKeyEvent(setResultBean(false, String.valueOf(ret), entity));
                }

            }
        });
    }

    /**
     * Success and failure both have a null payload. On failure the message is the native return
     * code.
     */
    @Override
    public void cleanKeyEvent() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                int ret = BelleZoJni.getmInstance().cleanKeyEvent(mBluetoothLeControl, mKeyBasicInfo);

                if(ret == 1){
                    mBelleZoSdkCallback.cleanKeyEvent(setResultBean(true ,""  ,null));
                }else{
                    mBelleZoSdkCallback.cleanKeyEvent(setResultBean(false ,String.valueOf( ret)  ,null));
                }

            }
        });
    }

    /**
     * Queued on the same executor as every other operation, so a report waits behind any task that
     * is running. The anonymous KeyEventInfo gives addEvent an empty body. Only getEventList is
     * read afterwards, and only its first event.
     */
    private void readReport(final byte[] value) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                KeyEventInfo entity = new KeyEventInfo() {
                    @Override
                    protected void addEvent(int id, int userId, KeyEventInfo.EventInfo data) {
                    }
                };

                int ret =
                        BelleZoJni.getmInstance().keyReport(mBluetoothLeControl, mKeyBasicInfo, value, value.length, entity);

               // Needs both a return of 1 and at least one event. A return of 1 with an empty list
               // fails with the message "1".
               if(ret == 1 && entity.getEventList().size() > 0){
                   KeyReportInfoBean result = new KeyReportInfoBean<>();
                   KeyEventInfo.EventInfo eventInfo = entity.getEventList().get(0);

                   result.setLockId(eventInfo.lockId);
                   result.setKeyId(eventInfo.keyId);
                   result.setTime(eventInfo.time);
                   // An event code that fromInt cannot map leaves the type null and is reported as
                   // a failure. The four read-lock events carry their data as a hex string. Other
                   // known types leave the data unset.
                   result.setKeyEventType(KeyEventType.fromInt(eventInfo.event));
                   if (result.getKeyEventType() != null) {
                       switch (result.getKeyEventType()) {
                           case READ_LOCK_ID:
                               result.setData(HexUtil.encodeHexStr(eventInfo.data));
                               break;

                           case READ_LOCK_NUMBER:
                               result.setData(HexUtil.encodeHexStr(eventInfo.data));
                               break;

                           case READ_LOCK_VERSION:
                               result.setData(HexUtil.encodeHexStr(eventInfo.data));
                               break;

                           case READ_LOCK_ANGLE:
                               result.setData(HexUtil.encodeHexStr(eventInfo.data));
                               break;
                           default:
                               break;
                       }
                       mBelleZoSdkCallback.onReport(setResultBean(true, "", result));
                   } else {
                       mBelleZoSdkCallback.onReport(setResultBean(false, "no this type event", null));
                   }
               }else{
                   mBelleZoSdkCallback.onReport(setResultBean(false, String.valueOf(ret), null));
               }
            }
        });
    }

    /**
     * The executor that runs this SDK's operations in order; destroy, disconnect and a lost link
     * shut it down, and the next operation gets a new one.
     */
    private ExecutorService executor() {
        // isShutdown is also true after onDisconnect, disconnect or destroy, so a new
        // single-thread executor is made here. Tasks submitted to it run one at a time, in order.
        if (mExecutorService == null || mExecutorService.isShutdown()) mExecutorService = Executors.newSingleThreadExecutor();
        return mExecutorService;
    }

    /**
     * Wraps the success flag, message and payload in a new ResultBean. Callers use an empty
     * message for success and the decimal native return code for most failures.
     */
    private <T> ResultBean setResultBean(boolean ret, String msg, T obj) {
        ResultBean<T> resultBean = new ResultBean<T>();
        resultBean.setRet(ret);
        resultBean.setMsg(msg);
        resultBean.setObj(obj);
        return resultBean;
    }

}
