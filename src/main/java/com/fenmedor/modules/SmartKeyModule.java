/*
 * Bridges a Bluetooth key SDK to React Native JavaScript. JS calls the @ReactMethod entry points,
 * which turn JS maps, arrays and millisecond numbers into SDK request objects and hand them to
 * mBelleZoSdk. The SDK answers asynchronously through mBelleZoSdkCallback. Each answer that is
 * forwarded goes through sendEvent onto one device event channel, tagged with a type string, a
 * success flag, a message and a JSON data string. init creates the SDK and registers the module
 * for host lifecycle events. Before that, every other bridge method returns at its null guard, and
 * getMac returns an empty string. On host destroy the module disconnects, then destroys the SDK.
 */
package com.fenmedor.modules;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.bellezo.sdk.bean.KeyInfoBean;
import com.bellezo.sdk.bean.KeyReportInfoBean;
import rayo.logicsdk.sdk.ResultBean;
import com.bellezo.sdk.ble.BelleZoSdk;
import com.bellezo.sdk.ble.BelleZoSdkCallback;
import com.bellezo.sdk.data.BlackListKeyInfo;
import com.bellezo.sdk.data.KeyBasicInfo;
import com.bellezo.sdk.data.KeyEventInfo;
import com.bellezo.sdk.data.SettingKeyInfo;
import com.bellezo.sdk.data.SystemCodeKeyInfo;
import com.bellezo.sdk.data.UserKeyInfo;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.TimeUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rayo.logicsdk.bean.LockCodeClass;

public class SmartKeyModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    /**
     * Static and assigned in the constructor, so sendEvent, init and the callback all reach the
     * bridge through the context of the most recently built module.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Only read inside init, to check and switch on Bluetooth before the SDK is created.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Stays null until init runs. The null guard at the top of each bridge method depends on this.
     */
    private BelleZoSdk mBelleZoSdk;

    /**
     * These values become the "type" field of emitted events. JS must match the values, not the
     * constant names: this one is sent as "INIT_SDK".
     */
    private static final String INIT_SMART_KEY_SDK = "INIT_SDK";
    private static final String CONNECT_DEVICE = "CONNECT_DEVICE";
    private static final String DISCONNECT_DEVICE = "DISCONNECT_DEVICE";
    private static final String GET_KEY_INFO = "GET_KEY_INFO";
    private static final String RESET_KEY = "RESET_KEY";
    private static final String REGISTER_KEY = "REGISTER_KEY";
    private static final String SETTING_KEY = "SETTING_KEY";
    private static final String REGISTER_LOCK_KEY = "REGISTER_LOCK_KEY";
    private static final String CONSTRUCTION_KEY = "CONSTRUCTION_KEY";
    private static final String EMERGENCY_KEY = "EMERGENCY_KEY";
    private static final String VERIFY_KEY = "VERIFY_KEY";
    private static final String TRACE_KEY = "TRACE_KEY";
    private static final String BLACK_LIST_KEY = "BLACK_LIST_KEY";
    private static final String USER_KEY = "USER_KEY";
    private static final String READ_EVENT_FINISH = "READ_EVENT_FINISH";
    private static final String ONLINE_OPEN = "ONLINE_OPEN";
    private static final String ON_REPORT = "ON_REPORT";
    private static final String USER_KEY_PROGRESS = "USER_KEY_PROGRESS";
    private static final String READ_EVENT = "READ_EVENT";
    public SmartKeyModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public Map<String, Object> getConstants() {
        // The channel name is exposed as a constant so JS can subscribe with exactly the string
        // that sendEvent emits on.
        Map<String, Object> constants = new HashMap<>();
        constants.put("SMART_KEY_EVENTS", "SMART_KEY_EVENTS");
        return constants;
    }

    /**
     * Every result reaches JS through this single emitter. Listeners tell events apart by "type",
     * and must parse "data" themselves because it is a JSON string, or an empty string on some
     * failures.
     */
    private void sendEvent(String event, boolean result, String message, String data) {
        WritableMap params = Arguments.createMap();
        params.putString("type", event);
        params.putBoolean("result", result);
        params.putString("message", message);
        params.putString("data", data);

        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("SMART_KEY_EVENTS", params);
    }

    /**
     * Each SDK callback is mapped to one event type. Callbacks with empty bodies (rssi, audit,
     * electricity, auxiliary, advanced and clean key event results) send nothing, so JS receives
     * no event for them.
     */
    private BelleZoSdkCallback mBelleZoSdkCallback = new BelleZoSdkCallback() {
        @Override
        public void init(ResultBean resultBean) {
            // On failure, data is sent as an empty string instead of serializing the result
            // object.
            sendEvent(INIT_SMART_KEY_SDK, resultBean.isRet(), resultBean.getMsg(), resultBean.isRet() ? JSON.toJSONString(resultBean.getObj()) : "");
        }
        @Override
        public void connect(ResultBean resultBean) {
            if (resultBean.isRet()) {
                // A successful connect normally carries the key's basic info. That info is wrapped
                // so the connected device's MAC, taken from the SDK, can travel in the same JSON.
                if (resultBean.getObj() instanceof KeyBasicInfo) {
                    KeyBasicInfo keyBasicInfo = (KeyBasicInfo) resultBean.getObj();
                    KeyInfoBean keyInfoBean = new KeyInfoBean(keyBasicInfo);
                    keyInfoBean.setMac(mBelleZoSdk.getConnectDevice());
                    sendEvent(CONNECT_DEVICE, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(keyInfoBean));
                } else {
                    // Any other success payload, and every failure, is serialized unchanged, so JS
                    // must handle both shapes under CONNECT_DEVICE.
                    sendEvent(CONNECT_DEVICE, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
                }
            } else {
                sendEvent(CONNECT_DEVICE, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
            }
        }

        @Override
        public void disConnect(ResultBean resultBean) {
            sendEvent(DISCONNECT_DEVICE, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void rssi(int rssi) {

        }

        @Override
        public void getKeyInfo(ResultBean<KeyInfoBean> resultBean) {
            sendEvent(GET_KEY_INFO, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void resetKey(ResultBean resultBean) {
            sendEvent(RESET_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void registerKey(ResultBean resultBean) {
            sendEvent(REGISTER_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setSettingKey(ResultBean resultBean) {
            sendEvent(SETTING_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setRegisterKey(ResultBean resultBean) {
            sendEvent(REGISTER_LOCK_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setConstructionKey(ResultBean resultBean) {
            sendEvent(CONSTRUCTION_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setAuditKey(ResultBean resultBean) {

        }

        @Override
        public void setEmergencyKey(ResultBean resultBean) {
            sendEvent(EMERGENCY_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setVerifyKey(ResultBean resultBean) {
            sendEvent(VERIFY_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setTraceKey(ResultBean resultBean) {
            sendEvent(TRACE_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setBlackListKey(ResultBean resultBean) {
            sendEvent(BLACK_LIST_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setUserKey(ResultBean resultBean) {
            sendEvent(USER_KEY, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setOnlineOpen(ResultBean resultBean) {
            sendEvent(ONLINE_OPEN, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void setElectricityKey(ResultBean resultBean) {

        }

        @Override
        public void setAuxiliaryKey(ResultBean resultBean) {

        }

        @Override
        public void setAdvancedKey(ResultBean resultBean) {

        }

        @Override
        public void readKeyEvent(ResultBean<KeyEventInfo> resultBean) {
            // Fires once, when the whole read completes. The per-event stream arrives separately
            // as READ_EVENT through the KeyEventInfo built in readKeyEvent.
            sendEvent(READ_EVENT_FINISH, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
        }

        @Override
        public void cleanKeyEvent(ResultBean<KeyReportInfoBean> resultBean) {

        }

        @Override
        public void onReport(ResultBean<KeyReportInfoBean> resultBean) {
            if (resultBean.isRet()) {
                // Only lock ID reports are reshaped; every other report type, and every failed
                // report, is forwarded as serialized.
                switch (resultBean.getObj().getKeyEventType()) {
                    case READ_LOCK_ID:
                        Map<String, Object> lock = new HashMap<>();
                        // The report data is a hex string; decoding turns every two characters
                        // into one byte, so eight characters give the four bytes needed below.
                        byte[] data = HexUtil.decodeHex(((String) resultBean.getObj().getData()).toCharArray());

                        // A report with fewer than four bytes is dropped without emitting
                        // anything, because both fields below need two bytes each.
                        if (data.length < 4) return;

                        // Bytes 0 and 1 give the lock ID and bytes 2 and 3 the group ID, sent to
                        // JS as a small map rather than the raw report.
                        lock.put("lockId", DataFormatUtils.byte2Int(data, 0, 2));
                        lock.put("groupId", DataFormatUtils.byte2Int(data, 2, 2));
                        sendEvent(ON_REPORT, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(lock));
                        break;

                    default:
                        sendEvent(ON_REPORT, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
                }
            } else {
                sendEvent(ON_REPORT, resultBean.isRet(), resultBean.getMsg(), JSON.toJSONString(resultBean.getObj()));
            }
        }
    };

    @ReactMethod
    public void destroy() {
        // Calling this before init is a harmless no-op.
        if (mBelleZoSdk == null) return;
        mBelleZoSdk.destroy();
    }

    @ReactMethod
    public void disconnect() {
        if (mBelleZoSdk == null) return;
        // Results arrive later as a DISCONNECT_DEVICE event through the callback.
        mBelleZoSdk.disconnect();
    }

    /**
     * getDefaultAdapter needs API 18 or later, which is why this annotation is here.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @ReactMethod
    public void init() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // enable() only starts switching the adapter on and returns before it is ready. The
            // three-second sleep gives the radio time to come up before the SDK starts using it,
            // and it blocks the calling bridge thread for that time.
            if (!mBluetoothAdapter.isEnabled()) {
                if (!mBluetoothAdapter.enable()) {// 没有打开
                    // If the request to switch Bluetooth on is refused, JS gets a failed INIT_SDK
                    // event and no SDK is created.
                    sendEvent(INIT_SMART_KEY_SDK, false, "open bluetooth failed", "");
                    return;
                } else {
                    Thread.sleep(3000);
                }
            }
            // Every other bridge method dereferences mBelleZoSdk, so init must run before any of
            // them.
            mBelleZoSdk = new BelleZoSdk();
            // Registering here rather than in the constructor means onHostDestroy only tears down
            // an SDK that was actually created.
            reactContext.addLifecycleEventListener(this);
            // The outcome is reported asynchronously as an INIT_SDK event, so JS should wait for
            // it before connecting.
            mBelleZoSdk.init(reactContext, "", "", mBelleZoSdkCallback);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void connect(ReadableMap byteCodes, String mac, Double timeout, boolean readOnly) {
        if (mBelleZoSdk == null) return;
        LockCodeClass lockCodeClass = new LockCodeClass();
        // The register code is always this fixed byte sequence; only the system and registration
        // codes come from JS.
        lockCodeClass.setRegisterCode("RAYONICSBLEKEYV2".getBytes());
        if (byteCodes != null) {
            // A code string of 8 characters is read as hex and becomes 4 bytes. One of 4
            // characters is used as its raw character bytes, also 4. Any other length, or an empty
            // string, leaves that code as the default of a fresh LockCodeClass. For example, a
            // 4-character code is sent unchanged as four bytes, while an 8-character hex code is
            // decoded to four.
            if (!TextUtils.isEmpty(byteCodes.getString("sysCode"))) {
                if (byteCodes.getString("sysCode").length() == 8) {
                    lockCodeClass.setSysCode(HexUtil.decodeHex(byteCodes.getString("sysCode").toCharArray()));
                } else if (byteCodes.getString("sysCode").length() == 4) {
                    lockCodeClass.setSysCode(byteCodes.getString("sysCode").getBytes());
                }
            }

            if (!TextUtils.isEmpty(byteCodes.getString("regCode"))) {
                if (byteCodes.getString("regCode").length() == 8) {
                    lockCodeClass.setRegCode(HexUtil.decodeHex(byteCodes.getString("regCode").toCharArray()));
                } else if (byteCodes.getString("regCode").length() == 4) {
                    lockCodeClass.setRegCode(byteCodes.getString("regCode").getBytes());
                }
            }
        }

        // The connect result arrives later as CONNECT_DEVICE; this call itself returns nothing to
        // JS.
        mBelleZoSdk.connect(mac, lockCodeClass.getRegisterCode(), lockCodeClass.getRegCode(), lockCodeClass.getSysCode(), timeout.longValue(), 1, true, readOnly);
    }

    /**
     * Runs synchronously on the JS thread, so JS gets the MAC as a return value instead of through
     * an event.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getMac() {
        if (mBelleZoSdk == null) return "";
        return mBelleZoSdk.getMac();
    }

    @ReactMethod
    public void getKeyInfo() {
        if (mBelleZoSdk == null) return;
        mBelleZoSdk.getKeyInfo();
    }

    @ReactMethod
    public void registerKey(ReadableMap codes) {
        if (mBelleZoSdk == null) return;
        LockCodeClass lockCodeClass = new LockCodeClass();
        if (codes != null) {
            if (!TextUtils.isEmpty(codes.getString("sysCode"))) {
                if (codes.getString("sysCode").length() == 8) {
                    lockCodeClass.setSysCode(HexUtil.decodeHex(codes.getString("sysCode").toCharArray()));
                } else if (codes.getString("sysCode").length() == 4) {
                    lockCodeClass.setSysCode(codes.getString("sysCode").getBytes());
                }
            }

            if (!TextUtils.isEmpty(codes.getString("regCode"))) {
                if (codes.getString("regCode").length() == 8) {
                    lockCodeClass.setRegCode(HexUtil.decodeHex(codes.getString("regCode").toCharArray()));
                } else if (codes.getString("regCode").length() == 4) {
                    lockCodeClass.setRegCode(codes.getString("regCode").getBytes());
                }
            }
        }
        mBelleZoSdk.registerKey(lockCodeClass.getRegCode(), lockCodeClass.getSysCode());
    }

    @ReactMethod
    public void registerLock(int type, Double fromDate, Double toDate, ReadableMap systemCodes) {
        if (mBelleZoSdk == null) return;
        SystemCodeKeyInfo systemCodeKeyInfo = new SystemCodeKeyInfo();
        if (systemCodes != null) {
            // The old and new system codes follow the same length rule as connect: 8 characters
            // are decoded as hex, 4 are used as raw bytes, and anything else leaves the field
            // unset on the fresh SystemCodeKeyInfo.
            if (!TextUtils.isEmpty(systemCodes.getString("oldSystemCode"))) {
                if (systemCodes.getString("oldSystemCode").length() == 8) {
                    systemCodeKeyInfo.setOldSystemCode(HexUtil.decodeHex(systemCodes.getString("oldSystemCode").toCharArray()));
                } else if (systemCodes.getString("oldSystemCode").length() == 4) {
                    systemCodeKeyInfo.setOldSystemCode(systemCodes.getString("oldSystemCode").getBytes());
                }
            }

            if (!TextUtils.isEmpty(systemCodes.getString("newSystemCode"))) {
                if (systemCodes.getString("newSystemCode").length() == 8) {
                    systemCodeKeyInfo.setNewSystemCode(HexUtil.decodeHex(systemCodes.getString("newSystemCode").toCharArray()));
                } else if (systemCodes.getString("newSystemCode").length() == 4) {
                    systemCodeKeyInfo.setNewSystemCode(systemCodes.getString("newSystemCode").getBytes());
                }
            }
        }
        // Its result comes back through setRegisterKey, so JS sees it as REGISTER_LOCK_KEY rather
        // than REGISTER_KEY.
        mBelleZoSdk.setRegisterKey(type, systemCodeKeyInfo, new Date(fromDate.longValue()), new Date(toDate.longValue()));
    }

    @ReactMethod
    public void setSettingKey(int type, Double fromDate, Double toDate, ReadableMap systemCode) {
        if (mBelleZoSdk == null) return;
        SettingKeyInfo settingKeyInfo = new SettingKeyInfo();
        // Unlike the other code maps, this one has no null check: it must be present and hold
        // integer lockId and groupId.
        settingKeyInfo.setLockId(systemCode.getInt("lockId"));
        settingKeyInfo.setGroupId(systemCode.getInt("groupId"));

        mBelleZoSdk.setSettingKey(type, settingKeyInfo, new Date(fromDate.longValue()), new Date(toDate.longValue()));
    }

    @ReactMethod
    public void resetKey() {
        if (mBelleZoSdk == null) return;
        mBelleZoSdk.resetKey();
    }

    @ReactMethod
    public void setConstructionKey(int type, Double fromDate, Double toDate, String verifyDays) {
        if (mBelleZoSdk == null) return;
        // verifyDays is passed through as a string without any parsing here.
        mBelleZoSdk.setConstructionKey(type, new Date(fromDate.longValue()), new Date(toDate.longValue()), verifyDays);
    }

    @ReactMethod
    public void setEmergencyKey(int type, Double fromDate, Double toDate, String name) {
        if (mBelleZoSdk == null) return;
        mBelleZoSdk.setEmergencyKey(type, new Date(fromDate.longValue()), new Date(toDate.longValue()), name);
    }

    @ReactMethod
    public void setAuditKey(int type, Double fromDate, Double toDate) {
        if (mBelleZoSdk == null) return;
        // The SDK's result for this call reaches setAuditKey in the callback, whose body sends no
        // event.
        mBelleZoSdk.setAuditKey(type, new Date(fromDate.longValue()), new Date(toDate.longValue()));
    }

    @ReactMethod
    public void setVerifyKey(int type, Double fromDate, Double toDate) {
        if (mBelleZoSdk == null) return;
        mBelleZoSdk.setVerifyKey(type, new Date(fromDate.longValue()), new Date(toDate.longValue()));
    }

    @ReactMethod
    public void setTraceKey(int type, Double fromDate, Double toDate) {
        if (mBelleZoSdk == null) return;
        mBelleZoSdk.setTraceKey(type, new Date(fromDate.longValue()), new Date(toDate.longValue()));
    }

    @ReactMethod
    public void setBlackListKey(int type, ReadableArray locks, Double fromDate, Double toDate, String name) {
        if (mBelleZoSdk == null) return;
        // toArrayList is used only for its size; the IDs themselves are read from the
        // ReadableArray by index below.
        ArrayList blackList = locks.toArrayList();
        // The buffer below holds 10 two-byte IDs, so more than 10 are rejected with a failed
        // BLACK_LIST_KEY event before anything is sent.
        if (blackList.size() > 10) {
            sendEvent(BLACK_LIST_KEY, false, "at most 10 lock ids", "");
            return;
        }
        BlackListKeyInfo ki = new BlackListKeyInfo();
        // Fixed at 20 bytes whatever the count. ID i fills bytes 2i and 2i+1; for example, 3 IDs
        // fill bytes 0 to 5 and bytes 6 to 19 stay zero.
        byte[] bytes = new byte[20];
        for (int i = 0; i < blackList.size(); i++) {
            System.arraycopy(DataFormatUtils.intToByteArray(locks.getInt(i), 2), 0, bytes, i * 2, 2);
        }
        ki.setBlackList(bytes);

        mBelleZoSdk.setBlackListKey(type, ki, new Date(fromDate.longValue()), new Date(toDate.longValue()), name);
    }

    @ReactMethod
    public void setUserKey(int type, Double fromDate, Double toDate, ReadableMap body) {
        if (mBelleZoSdk == null) return;
        // The SDK reports progress through this override while it writes the user key. Steps of
        // zero or below are not forwarded, and each forwarded step becomes a USER_KEY_PROGRESS
        // event whose data is a JSON map of step, result and data.
        UserKeyInfo userKeyInfo = new UserKeyInfo() {
            @Override
            public void progressBack(int step, String data, boolean result) {
                if (step > 0) {
                    WritableMap params = Arguments.createMap();
                    params.putInt(USER_KEY_PROGRESS, step);
                    params.putBoolean("USER_KEY_RESULT", result);
                    params.putString("USER_KEY_DATA", data);
                    sendEvent(USER_KEY_PROGRESS, true, "", JSON.toJSONString(params.toHashMap()));
                }
            }
        };
        // Slots are grouped by zone number, then by time number. SparseArray keeps keys in
        // ascending order, and a key already present is overwritten, so a repeated zone and time
        // pair keeps the later entry.
        SparseArray<SparseArray<UserKeyInfo.TimezoneInfo>> timezoneInfos = new SparseArray<>();
        if (body.getArray("timezoneInfo").size() > 0) {
            // Numbers in arrays converted from JS arrive as Double, hence the Double casts before
            // intValue throughout this method.
            ArrayList timezoneInfo = body.getArray("timezoneInfo").toArrayList();
            HashMap timezone;
            for (int i = 0; i < timezoneInfo.size(); i++) {
                timezone = (HashMap) timezoneInfo.get(i);
                UserKeyInfo.TimezoneInfo timeSlot = new UserKeyInfo.TimezoneInfo(
                        ((Double) timezone.get("zoneNo")).intValue(), ((Double) timezone.get("timeNo")).intValue(),
                        java.util.Calendar.getInstance(), java.util.Calendar.getInstance(),
                        (Boolean) timezone.get("su"), (Boolean) timezone.get("mo"), (Boolean) timezone.get("tu"),
                        (Boolean) timezone.get("we"), (Boolean) timezone.get("th"), (Boolean) timezone.get("fr"),
                        (Boolean) timezone.get("sa"), (Boolean) timezone.get("hol"),
                        (Boolean) timezone.get("sp1"), (Boolean) timezone.get("sp2"));

                // The slot's start and end are taken from hex strings and overwrite the values
                // given to the constructor.
                timeSlot.From = HexUtil.decodeHex(((String) timezone.get("from")).toCharArray());
                timeSlot.To = HexUtil.decodeHex(((String) timezone.get("to")).toCharArray());

                if (timezoneInfos.get(timeSlot.ZoneNo) != null) {
                    timezoneInfos.get(timeSlot.ZoneNo).append(timeSlot.TimeNo, timeSlot);
                } else {
                    SparseArray<UserKeyInfo.TimezoneInfo> zone = new SparseArray<>();
                    zone.append(timeSlot.TimeNo, timeSlot);
                    timezoneInfos.append(timeSlot.ZoneNo, zone);
                }
            }
            List<UserKeyInfo.TimezoneInfo> tz = new ArrayList<>();
            List<UserKeyInfo.ZoneInfo> zo = new ArrayList<>();
            // Flattening follows key order. For example, slots (1,2), (1,1) and (2,1) give zones
            // [(1, 2 slots), (2, 1 slot)] and slots in the order z1t1, z1t2, z2t1, so each zone's
            // count matches its run of slots in the list.
            for (int i = 0; i < timezoneInfos.size(); i++) {
                zo.add(new UserKeyInfo.ZoneInfo(timezoneInfos.keyAt(i), timezoneInfos.valueAt(i).size()));

                for (int j = 0; j < timezoneInfos.valueAt(i).size(); j++) {
                    tz.add(timezoneInfos.valueAt(i).valueAt(j));
                }
            }
            userKeyInfo.setTimezoneInfo(tz);
            userKeyInfo.setZoneInfo(zo);
            // The count is that of the time slots sent, so a repeated zone and time pair counts once.
            userKeyInfo.setTimezoneCount(tz.size());
        }

        if (body.getArray("calendarInfo").size() > 0) {
            ArrayList calendarInfo = body.getArray("calendarInfo").toArrayList();
            List<UserKeyInfo.CalendarInfo> ca = new ArrayList<>();
            HashMap calendar;
            for (int i = 0; i < calendarInfo.size(); i++) {
                calendar = (HashMap) calendarInfo.get(i);
                java.util.Calendar calDate = java.util.Calendar.getInstance();
                // calDate is a JS millisecond timestamp. Each entry pairs one calendar day with
                // its type number.
                calDate.setTimeInMillis(((Double) calendar.get("calDate")).longValue());
                int calendarType = ((Double) calendar.get("type")).intValue();
                ca.add(new UserKeyInfo.CalendarInfo(calDate, calendarType));
            }
            userKeyInfo.setCalendarInfo(ca);
        }

        // Daylight saving info is only set when either bound is positive; with both at zero the
        // user key carries no DST entry.
        if (body.getMap("dST").getDouble("beginDate") > 0 || body.getMap("dST").getDouble("endDate") > 0) {
            java.util.Calendar beginDate = java.util.Calendar.getInstance();
            java.util.Calendar endDate = java.util.Calendar.getInstance();
            beginDate.setTimeInMillis((long) body.getMap("dST").getDouble("beginDate"));
            endDate.setTimeInMillis((long) body.getMap("dST").getDouble("endDate"));
            UserKeyInfo.DSTInfo dst = new UserKeyInfo.DSTInfo(beginDate, endDate);
            userKeyInfo.setdST(dst);
        }

        if (body.getArray("opens").size() > 0) {
            ArrayList open = body.getArray("opens").toArrayList();
            HashMap openData;
            // Keyed by openId, so entries come out sorted by openId, and a repeated openId keeps
            // the last one given.
            SparseArray<UserKeyInfo.Open> opens = new SparseArray<>();
            for (int i = 0; i < open.size(); i++) {
                openData = (HashMap) open.get(i);
                UserKeyInfo.Open openInfo = new UserKeyInfo.Open(
                        ((Double) openData.get("type")).intValue(),
                        ((Double) openData.get("openId")).intValue(),
                        ((Double) openData.get("timezoneId")).intValue()
                );

                opens.append(openInfo.OpenId, openInfo);
            }
            List<UserKeyInfo.Open> openList = new ArrayList<>();
            for (int i = 0; i < opens.size(); i++) {
                openList.add(opens.valueAt(i));
            }
            userKeyInfo.setOpens(openList);
        }

        if (body.getArray("tempOpens").size() > 0) {
            ArrayList tempOpens = body.getArray("tempOpens").toArrayList();
            HashMap openData;
            SparseArray<UserKeyInfo.TempOpen> tempOpen = new SparseArray<>();
            for (int i = 0; i < tempOpens.size(); i++) {
                openData = (HashMap) tempOpens.get(i);
                java.util.Calendar endDate = java.util.Calendar.getInstance();
                // The end date is a millisecond timestamp, while fromTime and toTime are strings
                // converted by TimeUtils.
                endDate.setTimeInMillis(((Double) openData.get("endDate")).longValue());
                UserKeyInfo.TempOpen open = new UserKeyInfo.TempOpen(
                        endDate,
                        TimeUtils.dateFromNotTime((String) openData.get("fromTime")),
                        TimeUtils.dateFromNotTime((String) openData.get("toTime")),
                        ((Double) openData.get("lockId")).intValue()
                );

                // Keyed by lock ID, so each lock keeps at most one temporary open: the last one in
                // the input.
                tempOpen.append(open.LockId, open);
            }

            List<UserKeyInfo.TempOpen> tempOpenList = new ArrayList<>();
            for (int i = 0; i < tempOpen.size(); i++) {
                tempOpenList.add(tempOpen.valueAt(i));
            }
            userKeyInfo.setTempOpens(tempOpenList);
        }

        if (body.getArray("timeTempOpens").size() > 0) {
            ArrayList timeTempOpens = body.getArray("timeTempOpens").toArrayList();
            HashMap openData;
            SparseArray<UserKeyInfo.TimeTempOpen> tempOpen = new SparseArray<>();
            for (int i = 0; i < timeTempOpens.size(); i++) {
                openData = (HashMap) timeTempOpens.get(i);
                java.util.Calendar endTime = java.util.Calendar.getInstance();
                java.util.Calendar fromTime = java.util.Calendar.getInstance();
                // Both bounds here are millisecond timestamps, unlike tempOpens, which takes time
                // strings.
                fromTime.setTimeInMillis(((Double) openData.get("fromTime")).longValue());
                endTime.setTimeInMillis(((Double) openData.get("endTime")).longValue());

                UserKeyInfo.TimeTempOpen timeTempOpen = new UserKeyInfo.TimeTempOpen();
                timeTempOpen.setEndTime(endTime);
                timeTempOpen.setFromTime(fromTime);
                timeTempOpen.setLockId(((Double) openData.get("lockId")).intValue());

                // As with tempOpens, a repeated lock ID keeps only the last entry, and the list
                // sent is ordered by lock ID.
                tempOpen.append(timeTempOpen.getLockId(), timeTempOpen);
            }

            List<UserKeyInfo.TimeTempOpen> timeTempOpenList = new ArrayList<>();
            for (int i = 0; i < tempOpen.size(); i++) {
                timeTempOpenList.add(tempOpen.valueAt(i));
            }
            userKeyInfo.setTimeTempOpens(timeTempOpenList);
        }

        // These three flags and the fields below are read unconditionally, so body must always
        // carry them even when every array is empty.
        userKeyInfo.setIsCleanAppOpens(body.getInt("isCleanAppOpens"));
        userKeyInfo.setIsCleanTempOpens(body.getInt("isCleanTempOpens"));
        userKeyInfo.setIsCleanTimeTempOpens(body.getInt("isCleanTimeTempOpens"));

        // The final result arrives as a USER_KEY event; intermediate steps arrive through
        // progressBack above.
        mBelleZoSdk.setUserKey(type, new Date(fromDate.longValue()), new Date(toDate.longValue()), body.getInt("verifyDay"), body.getBoolean("isOnline"), userKeyInfo, body.getString("taskId"));
    }

    @ReactMethod
    void setOnlineOpen(int taskId, ReadableMap params) {
        if (mBelleZoSdk == null) return;
        mBelleZoSdk.setOnlineOpen(
                taskId,
                new Date((long) params.getDouble("beginTime")),
                new Date((long) params.getDouble("endTime")),
                params.getInt("openId"),
                params.getInt("idType"),
                params.getString("taskId"),
                false);
    }

    @ReactMethod
    void readKeyEvent(int taskId) {
        if (mBelleZoSdk == null) return;
        // The SDK feeds events one by one through addEvent. Each one with a positive position and
        // count is sent as a READ_EVENT carrying the position, the total and the event as JSON, so
        // JS can show progress before READ_EVENT_FINISH arrives.
        KeyEventInfo keyEventInfo = new KeyEventInfo() {
            @Override
            protected void addEvent(int pos, int count, EventInfo eventInfo) {
                if (count > 0 && pos > 0) {
                    WritableMap params = Arguments.createMap();
                    params.putInt("EVENT_POS", pos);
                    params.putInt("EVENT_COUNT", count);
                    params.putString("EVENT", JSON.toJSONString(eventInfo));
                    sendEvent(READ_EVENT, true, "", JSON.toJSONString(params.toHashMap()));
                }
            }
        };
        mBelleZoSdk.readKeyEvent(keyEventInfo, taskId);
    }

    @ReactMethod
    void cleanKeyEvent() {
        if (mBelleZoSdk == null) return;
        // Its callback, cleanKeyEvent, has an empty body, so JS gets no completion event for this
        // call.
        mBelleZoSdk.cleanKeyEvent();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Disconnecting first lets the SDK close the link while its instance is still alive;
        // destroy then releases it. Both calls return early if init never ran.
        disconnect();
        destroy();
    }

    @NonNull
    @Override
    public String getName() {
        // JS looks the module up under this name among the native modules.
        return "SmartKeyModule";
    }
}
