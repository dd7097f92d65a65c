/*
 * Bridges a React Native app to a BLE hot-point SDK (BleHotPointSdk). JS calls the @ReactMethod
 * methods, which turn their arguments (hex or ASCII code strings, JSON strings) into SDK objects
 * and forward them to the SDK. Most results come back later through mBleHotPointSdkCallback, which
 * emits each one on the "SMART_HOTPOINT_EVENTS" channel, tagged with a type constant. The SDK
 * object exists only after init() has created it, so every other bridge method checks it first and
 * does nothing, or returns ""/false, until then. Once init has registered the lifecycle listener,
 * onHostDestroy disconnects and destroys the SDK.
 */
package com.fenmedor.modules;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.belmevan.blesdk.bean.RestartEnum;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointCodeClass;
import com.belmevan.blesdk.data.HotPointConnectLocksInfo;
import com.belmevan.blesdk.data.HotPointIPInfo;
import com.belmevan.blesdk.data.HotPointWifiInfo;
import com.belmevan.blesdk.data.TargetServerInfo;
import com.belmevan.blesdk.sdk.BleHotPointSdk;
import com.belmevan.blesdk.sdk.BleHotPointSdkCallback;

import java.util.Date;
import java.util.List;

import rayo.logicsdk.sdk.ResultBean;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

/**
 * @description: RN call java Smart HotPoint
 */
public class SmartHotPointModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {
    /**
     * Static and overwritten by each constructor, so sendEvent always emits through the context of
     * the most recently built module.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Null until init() creates it; if Bluetooth cannot be enabled or the wait is interrupted, it
     * stays null.
     */
    private BleHotPointSdk mBleHotPointSdk;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Looked up in init() and passed into the SDK's init, getmMac, isConnect and connect calls.
     */
    private BluetoothManager mBluetoothManager;


    /**
     * Values sent as the event "type" field, letting the JS listener tell which operation a result
     * belongs to.
     */
    private static final String INIT_SMART_HOTPOINT_SDK="INIT_SDK";
    private static final String CONNECT_DEVICE="CONNECT_DEVICE";
    private static final String DISCONNECT_DEVICE="DISCONNECT_DEVICE";
    private static final String UN_REGISTER="UN_REGISTER";
    private static final String GET_DEVICE_INFO="GET_DEVICE_INFO";
    private static final String GET_NETWORK_INFO="GET_NETWORK_INFO";
    private static final String SET_DEVICE_INFO="SET_DEVICE_INFO";
    private static final String SET_NETWORK_INFO="SET_NETWORK_INFO";
    private static final String SET_TARGET_SERVER_INFO="SET_TARGET_SERVER_INFO";
    private static final String SET_DEVICE_IP_INFO="SET_DEVICE_IP_INFO";
    private static final String SET_CONNECT_LOCK_INFO="SET_CONNECT_LOCK_INFO";
    private static final String RESET_DEVICE="RESET_DEVICE";
    private static final String RESTART_DEVICE="RESTART_DEVICE";
    /**
     * Registers only for activity events here; the lifecycle listener is added in init(), so
     * onHostDestroy runs only for a module that has been initialised.
     */
    public SmartHotPointModule(ReactApplicationContext reactContext) {
        super(reactContext);
        SmartHotPointModule.reactContext = reactContext;
        reactContext.addActivityEventListener(this);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Disconnect runs before destroy so the device link is closed while the SDK is still
        // alive; both return at once when the SDK was never created.
        disconnect();
        destroy();
    }

    /**
     * Builds the payload shared by all events; data holds a JSON string rather than a nested map,
     * so JS must parse it itself.
     */
    private void sendEvent(String type, boolean result , String message,  String data) {
        WritableMap event = Arguments.createMap();
        event.putString("type", type);
        event.putBoolean("result", result);
        event.putString("message", message);
        event.putString("data", data);
        Log.d("SmartHotpointModule", event.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("SMART_HOTPOINT_EVENTS", event);
    }

    /**
     * @description :  RN call Smart Hotpoint init method
     * @return: void
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @ReactMethod
    public void init() {
        // The SDK is created and initialised only when Bluetooth is on or has just been switched
        // on; its init result arrives later as an INIT_SDK event.
        try {
            mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
            // When the adapter is off, enable() asks for it to be switched on; a false return ends
            // init at once with a failed INIT_SDK event and no SDK.
            if(!mBluetoothAdapter.isEnabled()) {
                if (!mBluetoothAdapter.enable()) {
                    this.sendEvent(INIT_SMART_HOTPOINT_SDK,false, "open bluetooth failed" ,"");
                } else {
                    // Fixed three-second wait that blocks the calling bridge thread, giving the
                    // adapter time to turn on before the SDK uses it; the adapter state is not
                    // checked again afterwards.
                    Thread.sleep(3000);
                    mBleHotPointSdk = new BleHotPointSdk();
                    reactContext.addLifecycleEventListener(this);
                    mBluetoothManager= (BluetoothManager) reactContext.getSystemService(Context.BLUETOOTH_SERVICE);
                    // The callback object passed here receives every later SDK result and turns it
                    // into a JS event.
                    mBleHotPointSdk.init(mBluetoothManager,mBleHotPointSdkCallback);

                }
            } else {
                mBleHotPointSdk = new BleHotPointSdk();
                reactContext.addLifecycleEventListener(this);
                mBluetoothManager= (BluetoothManager) reactContext.getSystemService(Context.BLUETOOTH_SERVICE);
                mBleHotPointSdk.init(mBluetoothManager,mBleHotPointSdkCallback);
            }
        }catch (InterruptedException e){
            // Only Thread.sleep throws this; an interrupt leaves the SDK uncreated and sends no
            // event to JS.
            e.printStackTrace();
        }
    }

    /**
     * @description : App close Smart Hotpoint Destroy
     * @return: void
     */
    @ReactMethod
    public void destroy(){
        // Called directly from JS or by onHostDestroy; the field keeps its reference afterwards.
        if (mBleHotPointSdk == null) return;
        mBleHotPointSdk.destroy();
    }

    /**
     * @description : get connect lock mac
     * @return: mac
     */
    @ReactMethod(isBlockingSynchronousMethod =true)
    public String getMac(){
        // Synchronous bridge method, so the value returns straight to JS; "" means the SDK has not
        // been created.
        if (mBleHotPointSdk == null) return "";
        return mBleHotPointSdk.getmMac(mBluetoothManager);
    }


    @ReactMethod(isBlockingSynchronousMethod =true)
    public Boolean isConnect(String mac){
        // false is returned both when not connected and when init() has not created the SDK yet.
        if (mBleHotPointSdk == null) return false;
        return  mBleHotPointSdk.isConnect(mBluetoothManager,mac);
    }
    /**
     * @description : call connect method to connect hotpoint
     * @parameter :  mac: Android BLE mac address or scanned device name, code: sent as 6 bytes, time: sync time
     * @return: void
     */
    @ReactMethod
    public void connect(ReadableMap codeMap,String mac , Double code ,Double time,boolean checkSysTime){
        if (mBleHotPointSdk == null) return;

        // The mac argument may be a device name from a scan; a name found in BleScanModule's map
        // is replaced by that device's hardware address, and anything else is passed on as given.
        BluetoothDevice device=   BleScanModule.mScanDeviceNameMap.get(mac);
        if (device!=null) {
            mac = device.getAddress();
        }
        // Each code field stays unset when its key is empty or its length matches neither accepted
        // form; a null codeMap leaves all of them unset.
        HotPointCodeClass hotPointCodeClass=new HotPointCodeClass();
        if(codeMap!=null){
            // An 8-character sysCode is read as hex, e.g. "0A1B2C3D" becomes the four bytes 0x0A
            // 0x1B 0x2C 0x3D, while a 4-character one is taken as the raw bytes of its characters;
            // other lengths are ignored.
            if(!TextUtils.isEmpty(codeMap.getString("sysCode"))){
                if(codeMap.getString("sysCode").length()==8){
                    hotPointCodeClass.setSysCode(HexUtil.decodeHex(codeMap.getString("sysCode").toCharArray()));
                }else if(codeMap.getString("sysCode").length()==4){
                    hotPointCodeClass.setSysCode(codeMap.getString("sysCode").getBytes());
                }
            }
            // The JS key "regCode" fills the locksmith code, not the reg code; it follows the same
            // 8-hex or 4-raw rule as sysCode.
            if(!TextUtils.isEmpty(codeMap.getString("regCode"))){
                if(codeMap.getString("regCode").length()==8){
                    hotPointCodeClass.setLocksmithCode(HexUtil.decodeHex(codeMap.getString("regCode").toCharArray()));
                }else if(codeMap.getString("regCode").length()==4){
                    hotPointCodeClass.setLocksmithCode(codeMap.getString("regCode").getBytes());
                }
            }
            // The JS key "registerCode" fills the reg code: 32 hex characters decode to 16 bytes,
            // 16 characters are taken as raw bytes.
            if(!TextUtils.isEmpty(codeMap.getString("registerCode"))){
                if(codeMap.getString("registerCode").length()==32){
                    hotPointCodeClass.setRegCode(HexUtil.decodeHex(codeMap.getString("registerCode").toCharArray()));
                }else if(codeMap.getString("registerCode").length()==16){
                    hotPointCodeClass.setRegCode(codeMap.getString("registerCode").getBytes());
                }
            }
            // Same 32-hex or 16-raw rule as registerCode, giving a 16-byte IV.
            if(!TextUtils.isEmpty(codeMap.getString("ivCode"))){
                if(codeMap.getString("ivCode").length()==32){
                    hotPointCodeClass.setIvCode(HexUtil.decodeHex(codeMap.getString("ivCode").toCharArray()));
                }else if(codeMap.getString("ivCode").length()==16){
                    hotPointCodeClass.setIvCode(codeMap.getString("ivCode").getBytes());
                }
            }
        }

        // JS numbers arrive as Double; code is truncated to a long and packed into 6 bytes, and
        // time is read as epoch milliseconds, so a code of 123456.9 is sent as 123456.
        mBleHotPointSdk.connect(hotPointCodeClass,mBluetoothManager,reactContext,mac, DataFormatUtils.longToByteArray(code.longValue(),6),new Date(time.longValue()),checkSysTime);
    }

    /**
     * @description : Connect lock Disconnect
     * @return: void
     */
    @ReactMethod
    public void disconnect(){
        if (mBleHotPointSdk == null) return;
        mBleHotPointSdk.disconnect();
    }

    /**
     * @description : Connect Lock In server unRegister
     * @return: void
     */
    @ReactMethod
    public void unRegister(){
        if (mBleHotPointSdk == null) return;
        // Sends registerHotPoint with an empty code object; the SDK's answer is emitted with type
        // UN_REGISTER.
        mBleHotPointSdk.registerHotPoint(new HotPointCodeClass());
    }

    /**
     * @description : Get Hot Point Info
     * @return: void
     */
    @ReactMethod
    public void getHotPointInfo(){
        if (mBleHotPointSdk == null) return;
        mBleHotPointSdk.getHotPointInfo();
    }

    /**
     * @description : Get Hot Point Network Info
     * @return: void
     */
    @ReactMethod
    public void getHotPointNetworkInfo(){
        if (mBleHotPointSdk == null) return;
        mBleHotPointSdk.getHotPointNetworkInfo();
    }

    /**
     * @description : Set Hot Point basic Info
     * @parameter : JSon Basic Info for JavaBean
     * @return: void
     */
    @ReactMethod()
    public void setHotPointInfo(String rBean){
        if (mBleHotPointSdk == null) return;
        // The argument is a JSON string mapped by fastjson onto the bean's fields; malformed JSON
        // throws before the SDK is called.
        HotPointBasicInfo bean=JSONObject.parseObject(rBean,HotPointBasicInfo.class);
        mBleHotPointSdk.setHotPointInfo(bean);
    }

    /**
     * @description : Set Hot Point NetWork Info
     * @parameter : JSon NetWork Info for JavaBean
     * @return: void
     */
    @ReactMethod()
    public void setHotPointWifiInfo(String rBean){
        if (mBleHotPointSdk == null) return;
        // Same JSON-to-bean path as setHotPointInfo, here into the Wi-Fi settings bean.
        HotPointWifiInfo bean=JSONObject.parseObject(rBean,HotPointWifiInfo.class);
        mBleHotPointSdk.setHotPointWifiInfo(bean);
    }

    /**
     * @description : Set Hot Point target Server Info
     * @parameter : JSon server Info for JavaBean
     * @return: void
     */
    @ReactMethod()
    public void setHotPointTargetServer(String rBean){
        if (mBleHotPointSdk == null) return;
        // Same JSON-to-bean path, here into the target server bean.
        TargetServerInfo bean=JSONObject.parseObject(rBean,TargetServerInfo.class);
        mBleHotPointSdk.setHotPointTargetServer(bean);
    }

    /**
     * @description : Set Hot Point IP Info
     * @parameter : JSon IP Info for JavaBean
     * @return: void
     */
    @ReactMethod()
    public void setHotPointIP(String rBean){
        if (mBleHotPointSdk == null) return;
        // Same JSON-to-bean path, here into the IP settings bean.
        HotPointIPInfo bean=JSONObject.parseObject(rBean,HotPointIPInfo.class);
        mBleHotPointSdk.setHotPointIP(bean);
    }

    /**
     * @description : Set Connect lock mac info
     * @parameter : JSon connect lock mac for JavaBean
     * @return: void
     */
    @ReactMethod()
    public void setConnectLockMac(String rBean){
        if (mBleHotPointSdk == null) return;

        // Expects a JSON array of connect-lock objects, which is wrapped in a
        // HotPointConnectLocksInfo before it is sent.
        List<HotPointConnectLocksInfo.ConnectLock> bean= JSONArray.parseArray(rBean, HotPointConnectLocksInfo.ConnectLock.class);
        HotPointConnectLocksInfo connectLocksInfo=new HotPointConnectLocksInfo();
        connectLocksInfo.setConnectLocks(bean);
        mBleHotPointSdk.setConnectLockMac(connectLocksInfo);
    }


    /**
     * @description : Reset Hot Point
     * @return: void
     */
    @ReactMethod()
    public void reset(){
        if (mBleHotPointSdk == null) return;
        // Its outcome is emitted later as a RESET_DEVICE event.
        mBleHotPointSdk.reset();
    }

    /**
     * @description : Restart Hot Point
     * @return: void
     */
    @ReactMethod()
    public void restart(){
        if (mBleHotPointSdk == null) return;
        // Always passes RestartEnum.RESTART_ENUM; JS cannot choose another restart mode.
        mBleHotPointSdk.restart(RestartEnum.RESTART_ENUM);
    }
    @NonNull
    @Override
    public String getName() {
        // The name under which JS finds this module in NativeModules.
        return "SmartHotPointModule";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Maps each SDK result onto sendEvent. init, disconnect and registerHotPoint send data only on
     * success and "" otherwise; the other forwarding handlers serialise bean.getObj() whatever the
     * outcome.
     */
    private  BleHotPointSdkCallback mBleHotPointSdkCallback=new BleHotPointSdkCallback() {
        @Override
        public void init(ResultBean bean) {
            // On failure the data field is "", so JS should read result before parsing data.
            SmartHotPointModule.this.sendEvent(INIT_SMART_HOTPOINT_SDK,bean.isRet(),bean.getMsg(),bean.isRet()?JSON.toJSONString(bean.getObj()):"");
        }

        @Override
        public void connect(ResultBean bean) {
            // Serialised even on failure, so data can hold whatever object the SDK attached to the
            // error.
            SmartHotPointModule.this.sendEvent(CONNECT_DEVICE,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void disconnect(ResultBean bean) {

            SmartHotPointModule.this.sendEvent(DISCONNECT_DEVICE,bean.isRet(),bean.getMsg(),bean.isRet()?JSON.toJSONString(bean.getObj()):"");
        }

        @Override
        public void registerHotPoint(ResultBean bean) {
            // Tagged UN_REGISTER because unRegister is the only bridge method here that triggers
            // registerHotPoint.
            SmartHotPointModule.this.sendEvent(UN_REGISTER,bean.isRet(),bean.getMsg(),bean.isRet()?JSON.toJSONString(bean.getObj()):"");

        }

        @Override
        public void getHotPointInfo(ResultBean bean) {
            // The hot-point info object reaches JS as a JSON string in data under GET_DEVICE_INFO.
            SmartHotPointModule.this.sendEvent(GET_DEVICE_INFO,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void getHotPointNetworkInfo(ResultBean bean) {
            // Network info is returned the same way, under GET_NETWORK_INFO.
            SmartHotPointModule.this.sendEvent(GET_NETWORK_INFO,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void setHotPointInfo(ResultBean bean) {
            SmartHotPointModule.this.sendEvent(SET_DEVICE_INFO,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void setHotPointWifiInfo(ResultBean bean) {
            SmartHotPointModule.this.sendEvent(SET_NETWORK_INFO,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void setHotPointTargetServer(ResultBean bean) {
            SmartHotPointModule.this.sendEvent(SET_TARGET_SERVER_INFO,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void setHotPointIP(ResultBean bean) {
            SmartHotPointModule.this.sendEvent(SET_DEVICE_IP_INFO,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void setConnectLockMac(ResultBean bean) {
            SmartHotPointModule.this.sendEvent(SET_CONNECT_LOCK_INFO,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void reset(ResultBean bean) {
            // Emitted as RESET_DEVICE so JS can confirm the request sent by reset().
            SmartHotPointModule.this.sendEvent(RESET_DEVICE,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        @Override
        public void restart(ResultBean bean) {
            // Emitted as RESTART_DEVICE, answering restart().
            SmartHotPointModule.this.sendEvent(RESTART_DEVICE,bean.isRet(),bean.getMsg(),JSON.toJSONString(bean.getObj()));
        }

        // No event is emitted for destroy, so JS gets no confirmation of teardown.
        @Override
        public void destroy(ResultBean bean) {

        }

        // This handler and the ones below emit nothing; their SDK operations are not called from
        // this module.
        @Override
        public void ping(ResultBean bean) {

        }

        @Override
        public void resetFactory(ResultBean bean) {

        }

        @Override
        public void setBleName(ResultBean bean) {

        }

        @Override
        public void setFactoryTime(ResultBean bean) {

        }

        @Override
        public void setSerialId(ResultBean bean) {

        }

        @Override
        public void transmission(ResultBean bean) {

        }
    };
}
