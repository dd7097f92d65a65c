/*
 * Bridges a Bluetooth lock SDK and phone NFC card reading to React Native JavaScript. JS calls the
 * @ReactMethod methods, which build SDK request objects from JSON text or ReadableMaps and hand
 * them to the shared BleLockSdk. Results arrive later on mBleLockSdkCallback and are forwarded
 * through sendEvent as one "SMART_LOCK_EVENTS" event, told apart by its type field. init must run
 * first: until it creates the SDK, nearly every other method returns without doing or reporting
 * anything. A card read posts a delayed timeout message to the SDK, then reads either through
 * foreground NFC dispatch (finished in onNewIntent) or through the lock cylinder; onNewIntent and
 * onReport both remove that timeout message.
 */
package com.fenmedor.modules;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenmedor.utils.NfcUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.bean.LockTimeClass;
import rayo.logicsdk.data.LockBasicInfo;
import rayo.logicsdk.data.LockBlacklistData;
import rayo.logicsdk.data.LockBleOpenData;
import rayo.logicsdk.data.LockEventData;
import rayo.logicsdk.data.LockOfficeData;
import rayo.logicsdk.data.LockPermissionData;
import rayo.logicsdk.data.LockReportData;
import rayo.logicsdk.data.LockResetData;
import rayo.logicsdk.sdk.BleLockSdk;
import rayo.logicsdk.sdk.BleLockSdkCallback;
import rayo.logicsdk.sdk.ResultBean;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

/**
 * Registered as a lifecycle listener only from init, so onHostDestroy reaches the SDK only after
 * init has run.
 */
public class SmartLockModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

  /**
   * Created in init and used by every lock command; it is null before init, and each method checks
   * for that and returns without sending an event.
   */
  private BleLockSdk mBleLockSdk;
  private BluetoothAdapter mBluetoothAdapter;
  /**
   * Looked up in init and passed to the SDK for init, connect, the connection check and the name
   * lookup.
   */
  private BluetoothManager mBluetoothManager;

  /**
   * Static, so sendEvent and the listeners use the context of the most recently constructed
   * module.
   */
  private static ReactApplicationContext reactContext;
  /**
   * Replaced on every readCard or checkDeviceNFC call with an instance bound to the current
   * activity; onNewIntent reads tags only once it is set.
   */
  private NfcUtils mNfcUtils;

  /**
   * Type names JS sees in the type field of events; the sendEvent calls write the same text as
   * literals, so renaming one means changing both.
   */
  private static final String UN_REGISTER = "UN_REGISTER";
  private static final String SET_LOCK_TIME = "SET_LOCK_TIME";
  private static final String SET_DEVICE_INFO = "SET_DEVICE_INFO";
  private static final String GET_DEVICE_INFO = "GET_DEVICE_INFO";
  private static final String CONNECT_DEVICE = "CONNECT_DEVICE";
  private static final String DISCONNECT_DEVICE = "DISCONNECT_DEVICE";
  private static final String INIT_SMART_LOCK_SDK = "INIT_SDK";
  private static final String ONLINE_OPEN = "ONLINE_OPEN";
  private static final String READ_EVENT = "READ_EVENT";
  private static final String READ_EVENT_FINISH = "READ_EVENT_FINISH";
  private static final String SET_OFFICE_MODE = "SET_OFFICE_MODE";
  private static final String GET_OFFICE_MODE = "GET_OFFICE_MODE";
  private static final String UPDATE_PERMISSION = "UPDATE_PERMISSION";
  private static final String UPDATE_PERMISSION_FINISH = "UPDATE_PERMISSION_FINISH";
  private static final String RESET_LOCK = "RESET_LOCK";
  private static final String READ_CARD_CYLINDER = "READ_CARD_CYLINDER";
  private static final String LOCK_REPORT = "LOCK_REPORT";
  private static final String  UPDATE_BLACKLIST = "UPDATE_BLACKLIST";
  private static final String  UPDATE_BLACKLIST_FINISH = "UPDATE_BLACKLIST_FINISH";
  private static final String PINCODE_OPEN = "PINCODE_OPEN";
  private static final String READ_CARD_PHONE = "READ_CARD_PHONE";
  private static final String GET_KEYBOARD_INFO = "GET_KEYBOARD_INFO";
  private static final String SET_KEYBOARD_INFO = "SET_KEYBOARD_INFO";

  public SmartLockModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
    // Needed from construction so that NFC intents delivered to the activity reach onNewIntent.
    reactContext.addActivityEventListener(this);
  }

  @NonNull
  @Override
  public String getName() {
    return "SmartLockModule";
  }

  @Override
  public Map<String, Object> getConstants() {
    // JS reads this constant to subscribe to the single event name that sendEvent emits on.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("SMART_LOCK_EVENTS", "SMART_LOCK_EVENTS");
    return constants;
  }

  @Override
  public void onHostResume() {

  }

  @Override
  public void onHostPause() {

  }

  /**
   * Disconnect runs before destroy so the link is closed while the SDK still exists; both return
   * early when init never ran.
   */
  @Override
  public void onHostDestroy() {
    //  销毁Activity，断开连接并结束功能
    disconnect();// 断开连接
    destroy(); // 结束功能
  }

  /**
   * Every result, progress step and error reaches JS through here; data is plain text, usually
   * JSON, and may be null or empty on failure.
   */
  private void sendEvent(String type, boolean result, String message, String data) {
    WritableMap map = Arguments.createMap();
    map.putString("type", type);
    map.putBoolean("result", result);
    map.putString("message", message);
    map.putString("data", data);
    Log.d("SmartLockModule", map.toString());
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("SMART_LOCK_EVENTS", map);
  }

  /**
   * Turns Bluetooth on when needed, then creates the SDK and starts its init; the outcome comes
   * back as INIT_SDK from the callback's init.
   */
  @ReactMethod
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  public void init() {
    try {
      mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (!mBluetoothAdapter.isEnabled()) {
        // enable() returns false when the adapter refuses to start; that failure is reported and
        // no SDK is created.
        if (!mBluetoothAdapter.enable()) {
          sendEvent("INIT_SDK", false, "open bluetooth failed", "");
          return;
        } else {
          // 等待蓝牙开启
          Thread.sleep(3000);
        }
      }
      // Reached once Bluetooth is on or after the 3000 ms wait; an InterruptedException during the
      // wait skips SDK creation and sends no event.
      mBleLockSdk = new BleLockSdk();
      // Registering here rather than in the constructor ties the teardown in onHostDestroy to an
      // SDK that exists.
      reactContext.addLifecycleEventListener(this);
      mBluetoothManager = (BluetoothManager) reactContext.getSystemService(Context.BLUETOOTH_SERVICE);
      mBleLockSdk.init(mBluetoothManager, mBleLockSdkCallback);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }


  /**
   * 释放连接活动等
   */
  @ReactMethod
  public void destroy() {
    if (mBleLockSdk == null) return;
    mBleLockSdk.destroy();
  }

  /**
   * 获取蓝牙名称
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getBleName() {
    // Runs synchronously on the JS thread; returns an empty string before init, otherwise whatever
    // the SDK's getmMac gives for the manager.
    if (mBleLockSdk == null) return "";
    return mBleLockSdk.getmMac(mBluetoothManager);
  }

  /**
   * 查看连接状态
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public Boolean isConnect(String mac) {
    // Synchronous; reports false before init instead of asking the SDK.
    if (mBleLockSdk == null) return false;
    return mBleLockSdk.isConnect(mBluetoothManager, mac);
  }

  /**
   * Creates a fresh NfcUtils on the current activity, which also arms onNewIntent, and returns its
   * isSupportNFC code unchanged; readCard uses the phone for reading when this code is 0.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public int checkDeviceNFC() {
    mNfcUtils = new NfcUtils(reactContext.getCurrentActivity());
    return mNfcUtils.isSupportNFC();
  }

  /**
   * 开启连接
   * platformToken 平台 网络门锁6bite
   * registerCode 门锁 绑定码 32位
   */
  @ReactMethod
  public void connect(ReadableMap LockCode, String mac, Double platformToken, Double lockId, boolean timeStampCheck) {
    // Before init the call does nothing and no CONNECT_DEVICE event is sent.
    if (mBleLockSdk == null) return;

    // An invalid MAC fails at once with a CONNECT_DEVICE error, without touching the SDK.
    if (!DataFormatUtils.isValidMac(mac)) {
      sendEvent("CONNECT_DEVICE", false, "mac is error", null);
      return;
    }
    // Each code accepts hex text or raw text of a fixed width, and both forms give the same byte
    // count: sysCode "0A1B2C3D" decodes to 4 bytes, and a 4-character sysCode becomes its 4 bytes
    // via getBytes. Any other length, or a missing field, leaves that code unset on lcc.
    LockCodeClass lcc = new LockCodeClass();
    if (LockCode != null) {
      if (!TextUtils.isEmpty(LockCode.getString("sysCode"))) {
        if (LockCode.getString("sysCode").length() == 8) {
          lcc.setSysCode(HexUtil.decodeHex(LockCode.getString("sysCode").toCharArray()));
        } else if (LockCode.getString("sysCode").length() == 4) {
          lcc.setSysCode(LockCode.getString("sysCode").getBytes());
        }
      }

      if (!TextUtils.isEmpty(LockCode.getString("regCode"))) {

        if (LockCode.getString("regCode").length() == 8) {
          lcc.setRegCode(HexUtil.decodeHex(LockCode.getString("regCode").toCharArray()));
        } else if (LockCode.getString("regCode").length() == 4) {
          lcc.setRegCode(LockCode.getString("regCode").getBytes());
        }

      }

      if (!TextUtils.isEmpty(LockCode.getString("registerCode"))) {

        // registerCode and ivCode follow the same rule at 16 bytes: 32 hex characters or 16 raw
        // characters.
        if (LockCode.getString("registerCode").length() == 32) {
          lcc.setRegisterCode(HexUtil.decodeHex(LockCode.getString("registerCode").toCharArray()));
        } else if (LockCode.getString("registerCode").length() == 16) {
          lcc.setRegisterCode(LockCode.getString("registerCode").getBytes());
        }

      }

      if (!TextUtils.isEmpty(LockCode.getString("ivCode"))) {

        if (LockCode.getString("ivCode").length() == 32) {
          lcc.setIvCode(HexUtil.decodeHex(LockCode.getString("ivCode").toCharArray()));
        } else if (LockCode.getString("ivCode").length() == 16) {
          lcc.setIvCode(LockCode.getString("ivCode").getBytes());
        }

      }
    }
    // JS numbers arrive as Double; the token is truncated to a long and written into 6 bytes, and
    // lockId is taken as milliseconds for a Date, so fractional parts are dropped from both.
    byte[] platformTokenBytes = DataFormatUtils.longToByteArray(platformToken.longValue(), 6);
    // The outcome arrives later as CONNECT_DEVICE from the callback's connect.
    mBleLockSdk.connect(lcc, mBluetoothManager, reactContext, mac, platformTokenBytes, new Date(lockId.longValue()), timeStampCheck);
  }

  /**
   * 断开连接
   */
  @ReactMethod
  public void disconnect() {
    if (mBleLockSdk == null) return;
    mBleLockSdk.disconnect();
  }

  /**
   * 获取设备信息
   */
  @ReactMethod
  public void getLockInfo() {
    if (mBleLockSdk == null) return;
    mBleLockSdk.getLockInfo();
  }

  // 注销
  @ReactMethod
  public void unRegister() {
    if (mBleLockSdk == null) return;
    // An empty LockCodeClass is sent to registerLock; its answer comes back through the callback's
    // registerLock as UN_REGISTER.
    LockCodeClass lcc = new LockCodeClass();
    mBleLockSdk.registerLock(lcc);
  }

  // 设置门锁信息
  @ReactMethod
  public void setLockInfo(String data) {
    if (mBleLockSdk == null) return;
    // data is JSON text mapped onto LockBasicInfo; a null result is reported at once with the raw
    // text echoed back, while a sent request answers later as SET_DEVICE_INFO.
    LockBasicInfo lockBasicInfo = JSONObject.parseObject(data, LockBasicInfo.class);
    if (lockBasicInfo == null) {
      sendEvent("SET_DEVICE_INFO", false, "data is error", data);
    } else {
      mBleLockSdk.setLockInfo(lockBasicInfo);
    }
  }

  // 设置门锁时间
  @ReactMethod
  public void setLockTime(String data) {
    if (mBleLockSdk == null) return;
    // Same parse-and-report pattern as setLockInfo; the SDK's answer comes as SET_LOCK_TIME.
    LockTimeClass lockTimeClass = JSONObject.parseObject(data, LockTimeClass.class);
    if (lockTimeClass == null) {
      sendEvent("SET_LOCK_TIME", false, "data is error", data);
    } else {
      mBleLockSdk.setLockTime(lockTimeClass);
    }
  }

  // 开锁
  @ReactMethod
  public void onlineOpen(Double beginTime, Double endTime) {
    if (mBleLockSdk == null) return;
    // The window bounds are JS millisecond numbers truncated to whole milliseconds; the outcome is
    // reported as ONLINE_OPEN.
    LockBleOpenData lobd = new LockBleOpenData();
    lobd.setBeginTime(new Date(beginTime.longValue()));
    lobd.setEndTime(new Date(endTime.longValue()));
    mBleLockSdk.bleOpenLock(lobd);
  }

  // 读event
  @ReactMethod
  public void readEvent(Boolean isNewRead, int pos) {
    if (mBleLockSdk == null) return;
    // The SDK asks this subclass where to start and then hands over events one by one;
    // READ_EVENT_FINISH from the callback marks the end.
    LockEventData led = new LockEventData() {
      @Override
      public int getLockEventFromPos(int count, Date lockDate) {
        // Starts at 1 when the requested pos lies beyond the lock's count, else at pos: count 10
        // with pos 15 starts at 1, count 10 with pos 3 starts at 3.
        return count < pos ? 1 : pos;
      }

      @Override
      public void getLockEvent(int count, int pos, EventData eventData) {
        // Here pos is the SDK's position argument, which hides the outer pos; steps with a zero
        // pos or count are not sent. The data string is JSON of a map whose EVENT value is itself
        // JSON text, so JS must parse twice.
        if (pos > 0 && count > 0) {
          WritableMap map = Arguments.createMap();
          map.putInt("EVENT_COUNT", count);
          map.putInt("EVENT_POS", pos);
          map.putString("EVENT", JSON.toJSONString(eventData));
          sendEvent("READ_EVENT", true, "", JSON.toJSONString(map.toHashMap()));
        }

      }
    };
    mBleLockSdk.readLockEvent(led, isNewRead);
  }

  // 设置门锁办公模式
  @ReactMethod
  public void setOfficeMode(String data) {
    if (mBleLockSdk == null) return;
    LockOfficeData lockOfficeData = JSONObject.parseObject(data, LockOfficeData.class);
    if (lockOfficeData == null) {
      sendEvent("SET_OFFICE_MODE", false, "data is error", data);
    } else {
      // The SDK's answer comes as SET_OFFICE_MODE.
      mBleLockSdk.setLockOfficeMode(lockOfficeData);
    }
  }

  // 获取门锁办公模式
  @ReactMethod
  public void getOfficeMode() {
    if (mBleLockSdk == null) return;
    // The reply arrives as GET_OFFICE_MODE and carries the object's JSON even when the call
    // failed.
    mBleLockSdk.getLockOfficeMode();
  }

  // 添加权限
  @ReactMethod
  public void updatePermission(String data, boolean isNeedInquire) {
    if (mBleLockSdk == null) return;
    // data must be a JSON array of PermissionData; a null parse is reported immediately as an
    // UPDATE_PERMISSION failure.
    List<LockPermissionData.PermissionData> permissionDataList = JSON.parseArray(data, LockPermissionData.PermissionData.class);
    if (permissionDataList == null) {
      sendEvent("UPDATE_PERMISSION", false, "data is error", data);
    } else {
      LockPermissionData lpd = new LockPermissionData() {
        @Override
        public void setPermission(int count, int pos, PermissionData permissionData) {
          // Each written permission is reported as an UPDATE_PERMISSION success shaped like
          // readEvent's steps, with PERMISSION_ keys and double-encoded JSON;
          // UPDATE_PERMISSION_FINISH from the callback closes the batch.
          if (pos > 0 && count > 0) {
            WritableMap map = Arguments.createMap();
            map.putInt("PERMISSION_COUNT", count);
            map.putInt("PERMISSION_POS", pos);
            map.putString("PERMISSION", JSON.toJSONString(permissionData));
            sendEvent("UPDATE_PERMISSION", true, "", JSON.toJSONString(map.toHashMap()));
          }
        }

        @Override
        public void findPermission(PermissionData data) {

        }
      };

      // The list has to be attached before the SDK call, which takes it from lpd.
      lpd.setPermissionData(permissionDataList);
      mBleLockSdk.updateLockPermission(lpd, isNeedInquire);
    }
  }

  // 重置门锁
  @ReactMethod
  public void resetLock(String data) {
    if (mBleLockSdk == null) return;
    // Same parse-and-report pattern; the SDK's answer comes as RESET_LOCK.
    LockResetData lockResetData = JSONObject.parseObject(data, LockResetData.class);
    if (lockResetData == null) {
      sendEvent("RESET_LOCK", false, "data is error", data);
    } else {
      mBleLockSdk.resetLock(lockResetData);
    }
  }

  /**
   * 查詢NFC卡號
   */
  @ReactMethod
  public void readCard(int timeout) {
    if (mBleLockSdk == null) return;
    // Rebinding to the current activity lets onNewIntent read tags delivered to it.
    mNfcUtils = new NfcUtils(reactContext.getCurrentActivity());
    // A failure result carrying "timeout" is queued on the SDK as message 29 with a delay of
    // timeout seconds, e.g. timeout 5 gives 5000 ms; onReport and onNewIntent remove message 29
    // when a card arrives.
    ResultBean rb = new ResultBean();
    rb.setRet(false);
    rb.setMsg("timeout");
    mBleLockSdk.sendMessageDelayed(mBleLockSdk.obtainMessage(29, rb), timeout * 1000);
    // When isSupportNFC returns 0 the phone reads the card through foreground dispatch and JS is
    // told READ_CARD_PHONE at once; otherwise the SDK is asked to read through the cylinder with
    // the same timeout.
    if (mNfcUtils.isSupportNFC() == 0) {
      mNfcUtils.initNFC();
      mNfcUtils.enableForegroundDispatch();
      sendEvent("READ_CARD_PHONE", true, "READ_CARD_PHONE", null);
    } else {
      // 一體機讀NFC
      mBleLockSdk.readCardByCylinder(timeout);
    }
  }

  // 设置黑名单
  @ReactMethod
  public void setBlacklist(String data, boolean isNeedInquire) {
    if (mBleLockSdk == null) return;

    // data must be a JSON array of BlacklistData; a null parse is reported immediately as an
    // UPDATE_BLACKLIST failure.
    List<LockBlacklistData.BlacklistData> blacklistDataList = JSON.parseArray(data, LockBlacklistData.BlacklistData.class);
    if (blacklistDataList == null) {
      sendEvent("UPDATE_BLACKLIST", false, "data is error", data);
    } else {
      LockBlacklistData lockBlacklistData = new LockBlacklistData() {
        @Override
        public void setBlacklist(int count, int pos, BlacklistData blacklistData) {
          // Progress reuses the PERMISSION_COUNT, PERMISSION_POS and PERMISSION keys, and unlike
          // updatePermission it is sent for every call, including zero counts;
          // UPDATE_BLACKLIST_FINISH marks the end.
          WritableMap map = Arguments.createMap();
          map.putInt("PERMISSION_COUNT", count);
          map.putInt("PERMISSION_POS", pos);
          map.putString("PERMISSION", JSON.toJSONString(blacklistData));
          sendEvent("UPDATE_BLACKLIST", true, "", JSON.toJSONString(map.toHashMap()));
        }
      };
      lockBlacklistData.setBlacklistData(blacklistDataList);
      mBleLockSdk.setBlacklist(lockBlacklistData, isNeedInquire);
    }
  }

  // 密码开锁
  @ReactMethod
  public void pincodeOpenLock(ReadableMap LockCode, String pinCode) {
    if (mBleLockSdk == null) return;

    // Builds lcc with the same width rules as connect.
    LockCodeClass lcc = new LockCodeClass();
    if (LockCode != null) {
      if (!TextUtils.isEmpty(LockCode.getString("sysCode"))) {
        if (LockCode.getString("sysCode").length() == 8) {
          lcc.setSysCode(HexUtil.decodeHex(LockCode.getString("sysCode").toCharArray()));
        } else if (LockCode.getString("sysCode").length() == 4) {
          lcc.setSysCode(LockCode.getString("sysCode").getBytes());
        }
      }

      if (!TextUtils.isEmpty(LockCode.getString("regCode"))) {

        if (LockCode.getString("regCode").length() == 8) {
          lcc.setRegCode(HexUtil.decodeHex(LockCode.getString("regCode").toCharArray()));
        } else if (LockCode.getString("regCode").length() == 4) {
          lcc.setRegCode(LockCode.getString("regCode").getBytes());
        }

      }

      if (!TextUtils.isEmpty(LockCode.getString("registerCode"))) {

        if (LockCode.getString("registerCode").length() == 32) {
          lcc.setRegisterCode(HexUtil.decodeHex(LockCode.getString("registerCode").toCharArray()));
        } else if (LockCode.getString("registerCode").length() == 16) {
          lcc.setRegisterCode(LockCode.getString("registerCode").getBytes());
        }

      }

      if (!TextUtils.isEmpty(LockCode.getString("ivCode"))) {

        if (LockCode.getString("ivCode").length() == 32) {
          lcc.setIvCode(HexUtil.decodeHex(LockCode.getString("ivCode").toCharArray()));
        } else if (LockCode.getString("ivCode").length() == 16) {
          lcc.setIvCode(LockCode.getString("ivCode").getBytes());
        }

      }
    }
    // 密码右补0到12位
    String paddedPin = String.format("%-12s", pinCode).replace(' ', '0');
    // The PIN is right-padded with '0' to 12 characters and hex-decoded into 6 bytes: "1234"
    // becomes "123400000000", giving bytes 12 34 00 00 00 00. Longer PINs are not shortened. The
    // outcome arrives as PINCODE_OPEN.
    mBleLockSdk.pinCodeOpenLock(lcc, HexUtil.decodeHex(paddedPin.toCharArray()));
  }

  @ReactMethod
  public void setKeyBoardInfo(ReadableMap LockCode) {
    if (mBleLockSdk == null) return;
    // bleMac, bleName, beep and light are read from the same map as the codes; beep and light are
    // converted through EnableEnum.fromInt.
    String macAddress = LockCode.getString("bleMac");
    String bleName = LockCode.getString("bleName");
    int beep = LockCode.getInt("beep");
    int light = LockCode.getInt("light");

    // Only sysCode, registerCode and ivCode are read here, with the same width rules as connect;
    // regCode is not used.
    LockCodeClass lcc = new LockCodeClass();
    if (!TextUtils.isEmpty(LockCode.getString("sysCode"))) {
      if (LockCode.getString("sysCode").length() == 8) {
        lcc.setSysCode(HexUtil.decodeHex(LockCode.getString("sysCode").toCharArray()));
      } else if (LockCode.getString("sysCode").length() == 4) {
        lcc.setSysCode(LockCode.getString("sysCode").getBytes());
      }
    }

    if (!TextUtils.isEmpty(LockCode.getString("registerCode"))) {

      if (LockCode.getString("registerCode").length() == 32) {
        lcc.setRegisterCode(HexUtil.decodeHex(LockCode.getString("registerCode").toCharArray()));
      } else if (LockCode.getString("registerCode").length() == 16) {
        lcc.setRegisterCode(LockCode.getString("registerCode").getBytes());
      }

    }

    if (!TextUtils.isEmpty(LockCode.getString("ivCode"))) {

      if (LockCode.getString("ivCode").length() == 32) {
        lcc.setIvCode(HexUtil.decodeHex(LockCode.getString("ivCode").toCharArray()));
      } else if (LockCode.getString("ivCode").length() == 16) {
        lcc.setIvCode(LockCode.getString("ivCode").getBytes());
      }

    }
    // The SDK's answer comes as SET_KEYBOARD_INFO.
    mBleLockSdk.setKeyboardInfo(bleName, macAddress, EnableEnum.fromInt(beep), EnableEnum.fromInt(light), lcc);
  }

  @ReactMethod
  public void getKeyBoardInfo() {
    if (mBleLockSdk == null) return;
    // The SDK's answer comes as GET_KEYBOARD_INFO.
    mBleLockSdk.getKeyboardInfo();
  }

  // 一體機回調
  private BleLockSdkCallback mBleLockSdkCallback = new BleLockSdkCallback() {
    // Each SDK answer below maps to one event type. Most send the result object's JSON only on
    // success and an empty string otherwise; connect, getLockInfo and getLockOfficeMode always
    // serialize it.
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void init(ResultBean rb) {
      SmartLockModule.this.sendEvent("INIT_SDK", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void connect(ResultBean rb) {
      SmartLockModule.this.sendEvent("CONNECT_DEVICE", rb.isRet(), rb.getMsg(), JSON.toJSONString(rb.getObj()));
    }

    @Override
    public void disConnect(ResultBean rb) {
      SmartLockModule.this.sendEvent("DISCONNECT_DEVICE", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void registerLock(ResultBean rb) {
      SmartLockModule.this.sendEvent("UN_REGISTER", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void getLockInfo(ResultBean rb) {
      SmartLockModule.this.sendEvent("GET_DEVICE_INFO", rb.isRet(), rb.getMsg(), JSON.toJSONString(rb.getObj()));
    }

    @Override
    public void setLockInfo(ResultBean rb) {
      SmartLockModule.this.sendEvent("SET_DEVICE_INFO", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void setLockTime(ResultBean rb) {
      SmartLockModule.this.sendEvent("SET_LOCK_TIME", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void getLockOfficeMode(ResultBean rb) {
      SmartLockModule.this.sendEvent("GET_OFFICE_MODE", rb.isRet(), rb.getMsg(), JSON.toJSONString(rb.getObj()));
    }

    @Override
    public void setLockOfficeMode(ResultBean rb) {
      SmartLockModule.this.sendEvent("SET_OFFICE_MODE", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void readLockEvent(ResultBean rb) {
      // Ends a readEvent run after the READ_EVENT steps sent by the LockEventData subclass.
      SmartLockModule.this.sendEvent("READ_EVENT_FINISH", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void updateLockPermission(ResultBean rb) {
      SmartLockModule.this.sendEvent("UPDATE_PERMISSION_FINISH", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void bleOpenLock(ResultBean rb) {
      SmartLockModule.this.sendEvent("ONLINE_OPEN", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void pincodeOpenLock(ResultBean rb) {
      SmartLockModule.this.sendEvent("PINCODE_OPEN", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void setBlacklist(ResultBean rb) {
      SmartLockModule.this.sendEvent("UPDATE_BLACKLIST_FINISH", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void findLockBlacklist(ResultBean rb) {

    }

    @Override
    public void findLockPermission(ResultBean rb) {

    }

    @Override
    public void cleanLockPermission(ResultBean rb) {

    }

    @Override
    public void cleanLockEvent(ResultBean rb) {

    }

    @Override
    public void cleanBlacklist(ResultBean rb) {
    }

    @Override
    public void getReaderInfo(ResultBean rb) {
    }

    @Override
    public void getLockStatus(ResultBean rb) {
    }

    @Override
    public void setReaderSerialId(ResultBean rb) {
    }

    @Override
    public void setLockSerialId(ResultBean rb) {
    }

    @Override
    public void resetLock(ResultBean rb) {
      SmartLockModule.this.sendEvent("RESET_LOCK", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void resetNobFactory(ResultBean rb) {
    }

    @Override
    public void resetLockFactory(ResultBean rb) {
    }

    @Override
    public void setLockFactory(ResultBean rb) {
    }

    @Override
    public void setLockHotPoint(ResultBean rb) {
    }

    @Override
    public void getLockHotPoint(ResultBean rb) {
    }

    @Override
    public void checkLockHotPoint(ResultBean rb) {
    }

    @Override
    public void setCalendar(ResultBean rb) {
    }

    @Override
    public void readCardByCylinder(ResultBean rb) {
      // Result of the cylinder read started by readCard when the phone path was not taken.
      SmartLockModule.this.sendEvent("READ_CARD_CYLINDER", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void onReport(ResultBean rb) {
      // 取消读卡超时消息
      SmartLockModule.this.mBleLockSdk.removeMessages(29);
      // Uses the same LOCK_REPORT type as onNewIntent does for phone reads, so JS handles cards
      // from both sources in one place.
      SmartLockModule.this.sendEvent("LOCK_REPORT", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void disPlay(ResultBean rb) {
    }
    @Override
    public void getKeyboardInfo(ResultBean rb) {
      SmartLockModule.this.sendEvent("GET_KEYBOARD_INFO", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }

    @Override
    public void setKeyboardInfo(ResultBean rb) {
      SmartLockModule.this.sendEvent("SET_KEYBOARD_INFO", rb.isRet(), rb.getMsg(), rb.isRet() ? JSON.toJSONString(rb.getObj()) : "");
    }
  };

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

  @Override
  public void onNewIntent(Intent intent) {
    // 手機讀NFC卡號
    if ("android.nfc.action.TECH_DISCOVERED".equals(intent.getAction())) {
      // Set only after readCard or checkDeviceNFC; before that, TECH_DISCOVERED intents are
      // ignored.
      if (mNfcUtils != null) {
        // The tag id is wrapped in a LockReportData, so a phone read reaches JS in the same
        // LOCK_REPORT shape as a report from the lock; message 29 is removed first so the pending
        // read timeout is cancelled.
        String cardId = mNfcUtils.readNFCId(mNfcUtils.getNFCTag(intent));
        LockReportData lockReportData = new LockReportData();
        lockReportData.setCardId(cardId);
        mBleLockSdk.removeMessages(29);
        sendEvent("LOCK_REPORT", true, "lock report successfully", JSON.toJSONString(lockReportData));
      }
    }
  }

}
