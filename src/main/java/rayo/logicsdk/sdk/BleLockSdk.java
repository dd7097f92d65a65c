/*
 * Drives a Bluetooth LE lock for an app. Most lock operations are queued on a one-thread executor
 * and performed there through calls on BleLockJni.getmInstance(), which talk to the lock over the
 * shared BluetoothLeControl. Each outcome is wrapped in a ResultBean and posted back through this
 * Handler, whose handleMessage hands it to the matching BleLockSdkCallback method on the thread
 * that owns the Handler's Looper. init must run first, because it creates the BluetoothLeControl
 * and stores the callback that the other methods use. A connect call must then reach its ready
 * state before lock commands can be exchanged. createPincode needs no connection: it builds a
 * numeric PIN from time, device and code data using AES, XOR, HMAC-SHA256 and RC4.
 */
package rayo.logicsdk.sdk;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.bean.LockTimeClass;
import rayo.logicsdk.ble.BleControlCallback;
import rayo.logicsdk.ble.BluetoothLeControl;
import rayo.logicsdk.data.LockBasicInfo;
import rayo.logicsdk.data.LockBlacklistData;
import rayo.logicsdk.data.LockBleOpenData;
import rayo.logicsdk.data.LockCalendarData;
import rayo.logicsdk.data.LockEventData;
import rayo.logicsdk.data.LockHotPointData;
import rayo.logicsdk.data.LockKeyboardData;
import rayo.logicsdk.data.LockOfficeData;
import rayo.logicsdk.data.LockPermissionData;
import rayo.logicsdk.data.LockReportData;
import rayo.logicsdk.data.LockResetData;
import rayo.logicsdk.data.LockStatusData;
import rayo.logicsdk.data.PincodeData;
import rayo.logicsdk.data.ReaderData;
import rayo.logicsdk.jni.BleLockJni;
import rayo.logicsdk.utils.AesUtils;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.HmacUtils;
import rayo.logicsdk.utils.RC4Utils;

/**
 * Being a Handler lets the worker thread post results with obtainMessage(...).sendToTarget() and
 * have them delivered on the Handler's Looper thread instead. The msg.what codes are the private
 * int constants below, and msg.obj is always a ResultBean. In each queued operation, an int from
 * BleLockJni equal to SUCCESS means the lock accepted the command. Any other int is passed back as
 * the ResultBean object, so callers can inspect the raw code. Because there is one executor
 * thread, a slow connect delays every operation queued after it.
 */
public class BleLockSdk extends Handler implements BleLockSdkInterface {

    private static final String TAG = "BleLockSdk";

    /**
     * Created in init and passed to every BleLockJni call as the link to the lock. It also holds
     * the current LockCodeClass, which connect and registerLock swap through setmLockCodeClass.
     * Any method used before init touches a null reference.
     */
    private BluetoothLeControl mBluetoothLeControl;
    /**
     * Set in init before the INIT_SDK result is posted, so handleMessage already has a target when
     * the first message arrives. Every result, including disconnects and reports, ends up here.
     */
    private BleLockSdkCallback mBleLockSdkCallback;
    /**
     * 超时时间
     */
    private long TIME_OUT = 10000;
    /**
     * 单线程执行器
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * 初始化
     */
    private static final int INIT_SDK = 0x01;
    /**
     * 连接
     */
    private static final int CONNECT_SDK = 0x02;
    /**
     * 断开
     */
    private static final int DISCONNECT_SDK = 0x03;
    /**
     * 注册锁
     */
    private static final int REGISTER_LOCK_SDK = 0x04;
    /**
     * 获取锁基本信息
     */
    private static final int GET_LOCK_INFO_SDK = 0x05;
    /**
     * 设置锁基本信息
     */
    private static final int SET_LOCK_INFO_SDK = 0x06;
    /**
     * 获取锁办公模式配置
     */
    private static final int GET_LOCK_OFFICE_MODE_SDK = 0x07;
    /**
     * 设置锁办公模式配置
     */
    private static final int SET_LOCK_OFFICE_MODE_SDK = 0x08;
    /**
     * 获取锁热点配置
     */
    private static final int GET_LOCK_HOT_POINT_SDK = 0x09;
    /**
     * 设置锁热点配置
     */
    private static final int SET_LOCK_HOT_POINT_SDK = 0x0A;
    /**
     * 检查锁热点配置
     */
    private static final int CHECK_LOCK_HOT_POINT_SDK = 0x0B;
    /**
     * 获取锁的状态
     */
    private static final int GET_LOCK_STATUS_SDK = 0x0C;
    /**
     * 读取锁的事件
     */
    private static final int READ_LOCK_EVENT_SDK = 0x0D;
    /**
     * 清除锁事件
     */
    private static final int CLEAN_LOCK_EVENT_SDK = 0x0E;
    /**
     * 更新锁的权限
     */
    private static final int UPDATE_LOCK_PERMISSION_SDK = 0x0F;
    /**
     * 查找锁的权限
     */
    private static final int FIND_LOCK_PERMISSION_SDK = 0x10;
    /**
     * 清除锁的权限
     */
    private static final int CLEAN_LOCK_PERMISSION_SDK = 0x11;
    /**
     * 用蓝牙开锁
     */
    private static final int BLE_OPEN_LOCK_SDK = 0x12;
    /**
     * 用PINCODE开锁
     */
    private static final int PIN_CODE_OPEN_LOCK_SDK = 0x13;
    /**
     * 设置黑名单
     */
    private static final int SET_BLACKLIST_SDK = 0x14;
    /**
     * 查找黑名单
     */
    private static final int FIND_BLACKLIST_SDK = 0x15;
    /**
     * 清除黑名单
     */
    private static final int CLEAN_BLACKLIST_SDK = 0x16;
    /**
     * 重置锁
     */
    private static final int RESET_LOCK_SDK = 0x17;
    /**
     * 设置锁的出厂配置
     */
    private static final int SET_LOCK_FACTORY_SDK = 0x18;
    /**
     * 清除锁的出厂信息的设置
     */
    private static final int RESET_LOCK_FACTORY_SDK = 0x19;
    /**
     * 设置锁的序列号
     */
    private static final int SET_LOCK_SERIAL_ID_SDK = 0x1A;
    /**
     * 设置锁的时间
     */
    private static final int SET_LOCK_TIME_SDK = 0x1B;
    /**
     * 读卡片
     */
    private static final int READ_CARD_CYLINDER = 0x1C;
    /**
     * 锁上报
     */
    private static final int ON_REPORT = 0x1D;
    /**
     * 读卡器信息
     */
    private static final int GET_READER_INFO = 0x1E;
    /**
     * 设置读卡器序列号
     */
    private static final int SET_READER_SERIALID = 0x1F;
    /**
     * 获取密码键盘信息
     */
    private static final int GET_KEYBOARD_INFO = 0x20;
    /**
     * 设置密码键盘信息
     */
    private static final int SET_KEYBOARD_INFO = 0x21;

    /**
     * return解码后的数组和编码后的数组
     */
    private static final int DISPLAY_DATA = 0x22;
    /**
     * 设置锁日历
     */
    private static final int SET_CALENDAR_SDK = 0x23;

    /**
     * 清空锁日历
     */
    private static final int CLEAN_CALENDAR_SDK = 0x24;

    /**
     * 清空并且恢复锁的出厂配置
     */
    private static final int RESET_NOB_FACTORY_SDK = 0x25;

    /**
     * 成功
     */
    private static final int SUCCESS = 0x01;


    /**
     * 是否订阅成功
     */
    private volatile boolean isDescriptorWrite;
    /**
     * 是否发现蓝牙服务
     */
    private volatile boolean isDisplayGattServices;
    /**
     * 当前设备的mac地址
     */
    private String mMac;


    /**
     * 蓝牙合约回调
     */
    private BleControlCallback mBleControlCallback = new BleControlCallback() {
        // Left empty on purpose. The connect methods judge readiness from the services-discovered
        // and descriptor-written flags, not from this event.
        @Override
        public void onConnected(String mac) {
        }

        @Override
        public void onDisconnect(String mac) {
            // The ResultBean is created without any fields being set. The callback learns of the
            // disconnect only from the DISCONNECT_SDK code, and this fires for any device because
            // the MAC is not checked.
            obtainMessage(DISCONNECT_SDK, new ResultBean()).sendToTarget();
        }

        @Override
        public void onDisplayGattServices(String mac, boolean isSuccess) {
            // Events are acted on only for the MAC stored by the last connect call, so a late
            // callback from an earlier device cannot mark the new connection ready.
            if (mMac.equals(mac)) {
                if (isSuccess) {
                    // This is one of the two volatile flags the connect loop polls from the
                    // executor thread. volatile makes the write from the BLE callback thread
                    // visible to that loop.
                    isDisplayGattServices = true;

                }
            }
        }

        // Signals that the notification descriptor write finished for the current device. The
        // connect methods need both this flag and the services flag before treating the link as
        // usable.
        @Override
        public void onDescriptorWrite(String mac, boolean isSuccess) {
            if (mMac.equals(mac)) {
                if (isSuccess) {
                    // This flag is reset to false at the start of each connect run, so a true
                    // value always belongs to the current attempt.
                    isDescriptorWrite = true;
                }
            }
        }

        // Unsolicited data pushed by the lock arrives here and is decoded on the executor through
        // readReport.
        @Override
        public void onReport(String mac, byte[] userBytes) {
            if (mMac.equals(mac)) {
                // Only 20-byte payloads are decoded. A null array or any other length is dropped
                // silently, and no ON_REPORT message is sent.
                if (null != userBytes && userBytes.length == 20) {
                    readReport(userBytes);
                }
            }
        }

        // Diagnostic hook that turns the plain and encoded bytes of a frame into one hex text
        // block, posted as DISPLAY_DATA for the callback's disPlay method.
        @Override
        public void displayData(byte[] decode, byte[] encode) {
            ResultBean<String> resultBean = new ResultBean();
            // The two hex strings are joined with a newline, giving a result such as "Decode
            // Data:0102\nEncode Data:a1b2".
            resultBean.setObj(String.format("Decode Data:%s\nEncode Data:%s", HexUtil.encodeHexStr(decode), HexUtil.encodeHexStr(encode)));
            obtainMessage(DISPLAY_DATA, resultBean).sendToTarget();
        }
    };

    /**
     * Runs on the Handler's Looper thread and routes each message to the callback method named
     * after its code. The cast to ResultBean holds because every sender in this class posts a
     * ResultBean as obj.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // CHECK_LOCK_HOT_POINT_SDK and the other codes listed here are matched only when some
        // sender posts them. A code with no case falls through to default and reaches no callback.
        switch (msg.what) {
            case INIT_SDK:
                mBleLockSdkCallback.init((ResultBean) msg.obj);
                break;
            case CONNECT_SDK:
                mBleLockSdkCallback.connect((ResultBean) msg.obj);
                break;
            case DISCONNECT_SDK:
                mBleLockSdkCallback.disConnect((ResultBean) msg.obj);
                break;
            case REGISTER_LOCK_SDK:
                mBleLockSdkCallback.registerLock((ResultBean) msg.obj);
                break;
            case GET_LOCK_INFO_SDK:
                mBleLockSdkCallback.getLockInfo((ResultBean) msg.obj);
                break;
            case SET_LOCK_INFO_SDK:
                mBleLockSdkCallback.setLockInfo((ResultBean) msg.obj);
                break;
            case GET_LOCK_OFFICE_MODE_SDK:
                mBleLockSdkCallback.getLockOfficeMode((ResultBean) msg.obj);
                break;
            case SET_LOCK_OFFICE_MODE_SDK:
                mBleLockSdkCallback.setLockOfficeMode((ResultBean) msg.obj);
                break;
            case GET_LOCK_HOT_POINT_SDK:
                mBleLockSdkCallback.getLockHotPoint((ResultBean) msg.obj);
                break;
            case SET_LOCK_HOT_POINT_SDK:
                mBleLockSdkCallback.setLockHotPoint((ResultBean) msg.obj);
                break;
            case CHECK_LOCK_HOT_POINT_SDK:
                mBleLockSdkCallback.checkLockHotPoint((ResultBean) msg.obj);
                break;
            case GET_LOCK_STATUS_SDK:
                mBleLockSdkCallback.getLockStatus((ResultBean) msg.obj);
                break;
            case READ_LOCK_EVENT_SDK:
                mBleLockSdkCallback.readLockEvent((ResultBean) msg.obj);
                break;
            case CLEAN_LOCK_EVENT_SDK:
                mBleLockSdkCallback.cleanLockEvent((ResultBean) msg.obj);
                break;
            case UPDATE_LOCK_PERMISSION_SDK:
                mBleLockSdkCallback.updateLockPermission((ResultBean) msg.obj);
                break;
            case FIND_LOCK_PERMISSION_SDK:
                mBleLockSdkCallback.findLockPermission((ResultBean) msg.obj);
                break;
            case CLEAN_LOCK_PERMISSION_SDK:
                mBleLockSdkCallback.cleanLockPermission((ResultBean) msg.obj);
                break;
            case BLE_OPEN_LOCK_SDK:
                mBleLockSdkCallback.bleOpenLock((ResultBean) msg.obj);
                break;
            case PIN_CODE_OPEN_LOCK_SDK:
                mBleLockSdkCallback.pincodeOpenLock((ResultBean) msg.obj);
                break;
            case SET_BLACKLIST_SDK:
                mBleLockSdkCallback.setBlacklist((ResultBean) msg.obj);
                break;
            case CLEAN_BLACKLIST_SDK:
                mBleLockSdkCallback.cleanBlacklist((ResultBean) msg.obj);
                break;
            case FIND_BLACKLIST_SDK:
                mBleLockSdkCallback.findLockBlacklist((ResultBean) msg.obj);
                break;
            case SET_CALENDAR_SDK:
                mBleLockSdkCallback.setCalendar((ResultBean) msg.obj);
                break;
            case RESET_LOCK_SDK:
                mBleLockSdkCallback.resetLock((ResultBean) msg.obj);
                break;

            case SET_LOCK_FACTORY_SDK:
                mBleLockSdkCallback.setLockFactory((ResultBean) msg.obj);
                break;
            case RESET_LOCK_FACTORY_SDK:
                mBleLockSdkCallback.resetLockFactory((ResultBean) msg.obj);
                break;
            case SET_LOCK_SERIAL_ID_SDK:
                mBleLockSdkCallback.setLockSerialId((ResultBean) msg.obj);
                break;
            case SET_LOCK_TIME_SDK:
                mBleLockSdkCallback.setLockTime((ResultBean) msg.obj);
                break;
            case RESET_NOB_FACTORY_SDK:
                mBleLockSdkCallback.resetNobFactory((ResultBean) msg.obj);
                break;
            case READ_CARD_CYLINDER:
                mBleLockSdkCallback.readCardByCylinder((ResultBean) msg.obj);
                break;
            case ON_REPORT:
                mBleLockSdkCallback.onReport((ResultBean) msg.obj);
                break;
            case GET_READER_INFO:
                mBleLockSdkCallback.getReaderInfo((ResultBean) msg.obj);
                break;
            case SET_READER_SERIALID:
                mBleLockSdkCallback.setReaderSerialId((ResultBean) msg.obj);
                break;
            case GET_KEYBOARD_INFO:
                mBleLockSdkCallback.getKeyboardInfo((ResultBean) msg.obj);
                break;
            case SET_KEYBOARD_INFO:
                mBleLockSdkCallback.setKeyboardInfo((ResultBean) msg.obj);
                break;
            case DISPLAY_DATA:
                mBleLockSdkCallback.disPlay((ResultBean) msg.obj);
                break;
            // Unknown codes are ignored, not reported.
            default:
                break;
        }
    }


    /**
     * 初始化
     *
     * @param bluetoothManager 蓝牙管理对象
     */
    @Override
    public void init(BluetoothManager bluetoothManager, BleLockSdkCallback bleLockSdkCallback) {
        // The callback is stored before the control is built, because the INIT_SDK message below
        // is delivered to it.
        this.mBleLockSdkCallback = bleLockSdkCallback;
        // A fresh BluetoothLeControl replaces any earlier one, so calling init again drops the
        // previous control object without destroying it here.
        mBluetoothLeControl = new BluetoothLeControl();
        // The boolean from BluetoothLeControl.init decides only the success flag. Both branches
        // carry an empty message and a new SdkInfo.
        if (mBluetoothLeControl.init(bluetoothManager, mBleControlCallback)) {
            obtainMessage(INIT_SDK, setResultBean(true, "", new SdkInfo())).sendToTarget();
        } else {
            obtainMessage(INIT_SDK, setResultBean(false, "", new SdkInfo())).sendToTarget();
        }
    }


    /**
     * 获取已连接的蓝牙mac
     *
     * @param bluetoothManager 蓝牙管理对象
     */
    public String getmMac(BluetoothManager bluetoothManager) {
        // Passes straight to BluetoothLeControl.ConnectedDevice on the calling thread, not the
        // executor, so it needs init to have run first.
        return mBluetoothLeControl.ConnectedDevice(bluetoothManager);
    }


    /**
     * 蓝牙是否连接
     *
     * @param bluetoothManager 蓝牙管理对象
     * @param mac              蓝牙MAC
     */
    public boolean isConnect(BluetoothManager bluetoothManager, String mac) {
        // Answered synchronously by BluetoothLeControl for the given MAC. It does not read the
        // readiness flags, so a true result does not mean that services and the descriptor are set
        // up.
        return mBluetoothLeControl.isConnect(bluetoothManager, mac);
    }


    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // shutdown lets the running task finish and rejects new ones. executor() later replaces
        // the stopped executor, so the SDK can be used again after destroy.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            try {
                // The wait is only 1 ms, so destroy barely blocks. If the queue has not drained by
                // then, shutdownNow interrupts the worker and discards tasks still waiting.
                if (!mExecutorService.awaitTermination(1, TimeUnit.MILLISECONDS)) {
                    mExecutorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait still forces shutdown. Thread.interrupt() then
                // restores the caller's interrupt status, which catching InterruptedException had
                // cleared.
                mExecutorService.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        // The BLE control is torn down after the executor is stopped, so a task already running
        // may still be using it.
        if (null != mBluetoothLeControl) {
            mBluetoothLeControl.destory();
        }
    }


    /**
     * 普通连接
     *
     * @param bluetoothManager 蓝牙管理对象
     * @param context          上下文
     * @param mac              mac地址
     */
    @Override
    public void connect(BluetoothManager bluetoothManager, Context context, String mac) {
        // mMac is written on the caller's thread before the task is queued, so the GATT callbacks
        // filter on this MAC even while the connect waits behind earlier tasks.
        this.mMac = mac;
        // Plain connect without lock codes: it only opens the BLE link and waits until it is
        // usable, with no exchange through BleLockJni.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both flags are cleared inside the task, right before connecting. Without
                    // this, flags left over from an earlier connection would end the wait loop at
                    // once.
                    isDescriptorWrite = false;
                    isDisplayGattServices = false;
                    // A false result means the link could not be started. That branch disconnects
                    // before reporting, so no half-open connection is left.
                    boolean isSuccess = mBluetoothLeControl.connect(bluetoothManager, context, mac);
                    if (isSuccess) {
                        // Waits a fixed 1000 ms before the TIME_OUT window starts, so a failing
                        // attempt reports TIMEOUT only after about 1 s + 10000 ms = 11 s.
                        SystemClock.sleep(1000);
                        // System.nanoTime is monotonic, so dividing by 1,000,000 gives
                        // milliseconds that wall-clock changes cannot distort. TIME_OUT is
                        // compared in the same unit.
                        long startTime = System.nanoTime() / 1000000;
                        //超时时间
                        boolean isReady = true;
                        // Polls the two volatile flags with no sleep between checks, so the
                        // executor thread is fully busy until both flags are true or the timeout
                        // is reached.
                        while (true) {
                            long endTime = System.nanoTime() / 1000000;
                            // Example: startTime 5000 and endTime 15000 give 10000 ms, which
                            // equals TIME_OUT, so the loop gives up. The timeout check runs before
                            // the flag check, so a link that becomes ready at that same moment
                            // still counts as a timeout.
                            if (TIME_OUT <= endTime - startTime) {
                                isReady = false;
                                break;
                            }
                            // Services discovered and descriptor written are both required,
                            // because the lock's notifications cannot arrive without the
                            // subscription.
                            if (isDescriptorWrite && isDisplayGattServices) {
                                break;
                            }
                        }
                        // isReady keeps its initial true only when the loop ended through the flag
                        // check.
                        if (isReady) {
                            obtainMessage(CONNECT_SDK, setResultBean(true, "connect successfully", null)).sendToTarget();
                        } else {
                            // The result is posted before disconnecting, so the callback may see
                            // CONNECT_SDK failure before any DISCONNECT_SDK caused by the
                            // disconnect call.
                            obtainMessage(CONNECT_SDK, setResultBean(false, "TIMEOUT", null)).sendToTarget();
                            mBluetoothLeControl.disconnect();
                        }
                    } else {
                        // Here the disconnect happens before the failure is posted, which is the
                        // reverse of the timeout path.
                        mBluetoothLeControl.disconnect();
                        obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", null)).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any exception is reported as a connect failure with its message as the
                    // object. This catch does not call disconnect.
                    obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", e.getMessage())).sendToTarget();
                }
            }
        });

    }


    /**
     * 带密码的连接
     *
     * @param lockCodeClass    密码类
     * @param bluetoothManager 蓝牙管理对象
     * @param context          上下文
     * @param mac              mac地址
     * @param userId           用户Id
     * @param lockTime         锁的时间,为null时不设置
     * @param isRegister       密码不匹配时是否注册锁
     */
    @Override
    public void connect(LockCodeClass lockCodeClass, BluetoothManager bluetoothManager, Context context, String mac, byte[] userId, Date lockTime, boolean isRegister) {
        // Connects, then authenticates with lockCodeClass through BleLockJni.connect, which fills
        // lockBasicInfo for the caller. If the lock rejects the codes and isRegister is true, it
        // connects again with a newly constructed LockCodeClass, registers lockCodeClass on the
        // lock, and then switches the control to it. When lockTime is not null, the lock clock is
        // set right after a successful authentication on either path.
        this.mMac = mac;
        executor().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // The flags are cleared in the task, as in the plain connect, so only
                    // callbacks from this attempt can satisfy the wait.
                    isDescriptorWrite = false;
                    isDisplayGattServices = false;
                    // isSuccess is reused below: first it holds the link result, and then the
                    // final outcome of authentication or registration.
                    boolean isSuccess = mBluetoothLeControl.connect(bluetoothManager, context, mac);
                    if (isSuccess) {
                        LockBasicInfo lockBasicInfo = new LockBasicInfo();
                        // Same fixed 1000 ms pause before the TIME_OUT window begins, so a timeout
                        // is reported after roughly 11 s.
                        SystemClock.sleep(1000);
                        long startTime = System.nanoTime() / 1000000;
                        // Spins with no sleep. The loop ends on timeout, or after exactly one
                        // authentication attempt once both flags are set.
                        while (true) {
                            long endTime = System.nanoTime() / 1000000;
                            if (TIME_OUT <= endTime - startTime) {
                                //超时时间
                                isSuccess = false;
                                break;
                            } else {
                                if (isDescriptorWrite && isDisplayGattServices) {
                                    //设置信息
                                    mBluetoothLeControl.setmLockCodeClass(lockCodeClass);
                                    // SUCCESS here means the lock accepted these codes and
                                    // lockBasicInfo now holds what the lock returned, including
                                    // the LockTimeClass used just below.
                                    if (BleLockJni.getmInstance().connect(mBluetoothLeControl, lockBasicInfo, userId) == SUCCESS) {
                                        // A null lockTime skips setting the clock. A non-null one
                                        // is written into the lock's own LockTimeClass, so all
                                        // other time fields come from what the lock reported.
                                        if (lockTime != null) {
                                            lockBasicInfo.getLockTimeClass().setLockTime(lockTime);
                                            // A failed clock write ends the whole connect: the
                                            // result is posted with lockBasicInfo, and the link is
                                            // dropped.
                                            if (BleLockJni.getmInstance().setLockTime(mBluetoothLeControl, lockBasicInfo.getLockTimeClass()) != SUCCESS) {
                                                obtainMessage(CONNECT_SDK, setResultBean(false, "set lock time failed", lockBasicInfo)).sendToTarget();
                                                mBluetoothLeControl.disconnect();
                                                // return leaves run() directly, skipping the final
                                                // success or failure post, because the outcome has
                                                // already been sent.
                                                return;
                                            }
                                        }
                                        // Set explicitly because isSuccess still holds the earlier
                                        // link result and must show the authentication outcome.
                                        isSuccess = true;
                                    } else {
                                        // The codes were rejected, so the control switches to a
                                        // newly constructed LockCodeClass for the retry. The retry
                                        // runs only when isRegister is true.
                                        mBluetoothLeControl.setmLockCodeClass(new LockCodeClass());
                                        // Short-circuit: with isRegister false, no second connect
                                        // is attempted, and the else branch marks the attempt as
                                        // failed.
                                        if (isRegister && BleLockJni.getmInstance().connect(mBluetoothLeControl, lockBasicInfo, userId) == SUCCESS) {
                                            if (lockTime != null) {
                                                lockBasicInfo.getLockTimeClass().setLockTime(lockTime);
                                                if (BleLockJni.getmInstance().setLockTime(mBluetoothLeControl, lockBasicInfo.getLockTimeClass()) != SUCCESS) {
                                                    obtainMessage(CONNECT_SDK, setResultBean(false, "set lock time failed", lockBasicInfo)).sendToTarget();
                                                    mBluetoothLeControl.disconnect();
                                                    return;
                                                }
                                            }
                                            // Registration writes the caller's codes into the lock
                                            // over the session opened with the fresh
                                            // LockCodeClass. Its result alone decides the outcome.
                                            if (BleLockJni.getmInstance().registerLock(mBluetoothLeControl, lockCodeClass) == SUCCESS) {
                                                isSuccess = true;
                                            } else {
                                                isSuccess = false;
                                            }
                                            //信息不匹配,配置新的信息
                                            if (isSuccess) {
                                                // Only after the lock has accepted the new codes
                                                // does the control switch to them, so later
                                                // operations use the registered codes.
                                                mBluetoothLeControl.setmLockCodeClass(lockCodeClass);
                                            }
                                        } else {
                                            //无法连接,且未注册新密码
                                            isSuccess = false;
                                        }
                                    }

                                    // Ends the wait loop after the single attempt, whichever way
                                    // it went, so authentication is never retried within one
                                    // connect.
                                    break;
                                }
                            }
                        }
                        //执行结果
                        if (isSuccess) {
                            // On success the caller receives the lockBasicInfo filled by
                            // BleLockJni.connect.
                            obtainMessage(CONNECT_SDK, setResultBean(true, "connect successfully", lockBasicInfo)).sendToTarget();
                        } else {
                            // A timeout, rejected codes with isRegister false, and a failed
                            // registration all reach this branch and post the same message with a
                            // null object.
                            obtainMessage(CONNECT_SDK, setResultBean(false, "TIMEOUT", null)).sendToTarget();
                            mBluetoothLeControl.disconnect();
                        }
                    } else {
                        // The BLE link itself failed to start. It is disconnected first, and then
                        // the failure is posted.
                        mBluetoothLeControl.disconnect();
                        obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", null)).sendToTarget();
                    }
                } catch (Exception e) {
                    // Unlike the plain connect, this catch also drops the link, so an exception
                    // during authentication does not leave the device connected.
                    obtainMessage(CONNECT_SDK, setResultBean(false, "connect the ble failed", e.getMessage())).sendToTarget();
                    mBluetoothLeControl.disconnect();
                }

            }
        });
    }


    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        // Runs directly on the calling thread, not on the executor, so it can interrupt a link
        // that a queued operation is still using.
        mBluetoothLeControl.disconnect();
    }


    /**
     * 解析上报数据
     *
     * @param data 数据
     */
    @Override
    public void readReport(byte[] data) {
        // Queued like every lock command, so report decoding waits behind any operation already in
        // progress.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LockReportData lockReportData = new LockReportData();
                    // The 20-byte frame checked in onReport is decoded with the current control,
                    // so it depends on the codes set by connect or registerLock. lockReportData is
                    // filled in place.
                    int isSuccess = BleLockJni.getmInstance().lockReport(mBluetoothLeControl, data, data.length, lockReportData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(ON_REPORT, setResultBean(true, "lock report successfully", lockReportData)).sendToTarget();
                    } else {
                        // On failure the raw int returned by lockReport is sent as the object, not
                        // lockReportData.
                        obtainMessage(ON_REPORT, setResultBean(false, "lock report failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(ON_REPORT, setResultBean(false, "lock report failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }

    /**
     * 注册锁
     *
     * @param lockCodeClass 密码
     */
    @Override
    public void registerLock(LockCodeClass lockCodeClass) {
        // Writes new codes to the connected lock. On success the control switches to them, so
        // later commands are exchanged with the new codes.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The control is left unchanged until the lock confirms. On a failed
                    // registration, later commands still use the codes that were active before.
                    int isSuccess = BleLockJni.getmInstance().registerLock(mBluetoothLeControl, lockCodeClass);
                    if (isSuccess == SUCCESS) {
                        // Has to run before the success post, so a command issued from the
                        // callback already uses the new codes.
                        mBluetoothLeControl.setmLockCodeClass(lockCodeClass);
                        obtainMessage(REGISTER_LOCK_SDK, setResultBean(true, "register lock successfully", lockCodeClass)).sendToTarget();
                    } else {
                        obtainMessage(REGISTER_LOCK_SDK, setResultBean(false, "register lock failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(REGISTER_LOCK_SDK, setResultBean(false, "register lock failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 获取锁基本信息
     */
    @Override
    public void getLockInfo() {
        // Reads the lock's basic information into a new LockBasicInfo, which becomes the success
        // object. On failure the raw return code is sent instead.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LockBasicInfo lockBasicInfo = new LockBasicInfo();
                    // The object is filled in place by the call, so it is posted only when the
                    // result equals SUCCESS.
                    int isSuccess = BleLockJni.getmInstance().getLockInfo(mBluetoothLeControl, lockBasicInfo);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(GET_LOCK_INFO_SDK, setResultBean(true, "get lock information successfully", lockBasicInfo)).sendToTarget();
                    } else {
                        obtainMessage(GET_LOCK_INFO_SDK, setResultBean(false, "get lock information failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_LOCK_INFO_SDK, setResultBean(false, "get lock information failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }

    /**
     * 设置锁时间
     *
     * @param lockTimeClass 锁时间类
     */
    @Override
    public void setLockTime(LockTimeClass lockTimeClass) {
        // Sends the caller's LockTimeClass to the lock and echoes the same object back on success.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The time and any other fields are taken from lockTimeClass exactly as the
                    // caller built them. For an update that keeps the lock's other values, take
                    // the LockTimeClass from a LockBasicInfo the lock returned, as connect does.
                    int isSuccess = BleLockJni.getmInstance().setLockTime(mBluetoothLeControl, lockTimeClass);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_LOCK_TIME_SDK, setResultBean(true, "set lock time successfully", lockTimeClass)).sendToTarget();
                    } else {
                        obtainMessage(SET_LOCK_TIME_SDK, setResultBean(false, "set lock time failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_LOCK_TIME_SDK, setResultBean(false, "set lock time failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }

    /**
     * 设置锁基本信息
     *
     * @param lockBasicInfo 锁基本信息类
     */
    @Override
    public void setLockInfo(LockBasicInfo lockBasicInfo) {
        // Writes the caller's LockBasicInfo to the lock, and on success returns the same object
        // unchanged as the result.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int isSuccess = BleLockJni.getmInstance().setLockInfo(mBluetoothLeControl, lockBasicInfo);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_LOCK_INFO_SDK, setResultBean(true, "set lock information successfully", lockBasicInfo)).sendToTarget();
                    } else {
                        obtainMessage(SET_LOCK_INFO_SDK, setResultBean(false, "set lock information failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_LOCK_INFO_SDK, setResultBean(false, "set lock information failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 获取锁办公模式
     */
    @Override
    public void getLockOfficeMode() {
        // Reads the office-mode settings into a new LockOfficeData that becomes the success
        // object. On failure the raw code is sent in its place.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LockOfficeData lockOfficeData = new LockOfficeData();
                    // The call fills lockOfficeData in place, so its contents are meaningful only
                    // on SUCCESS.
                    int isSuccess = BleLockJni.getmInstance().getLockOfficeMode(mBluetoothLeControl, lockOfficeData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(GET_LOCK_OFFICE_MODE_SDK, setResultBean(true, "get lock office mode successfully", lockOfficeData)).sendToTarget();
                    } else {
                        obtainMessage(GET_LOCK_OFFICE_MODE_SDK, setResultBean(false, "get lock office mode failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_LOCK_OFFICE_MODE_SDK, setResultBean(false, "get lock office mode failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 设置锁办公模式
     *
     * @param lockOfficeData 办公模式数据
     */
    @Override
    public void setLockOfficeMode(LockOfficeData lockOfficeData) {
        // Sends the caller's office-mode data to the lock, and on success echoes that same object
        // back through SET_LOCK_OFFICE_MODE_SDK.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int isSuccess = BleLockJni.getmInstance().setLockOfficeMode(mBluetoothLeControl, lockOfficeData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_LOCK_OFFICE_MODE_SDK, setResultBean(true, "set lock office mode successfully", lockOfficeData)).sendToTarget();
                    } else {
                        obtainMessage(SET_LOCK_OFFICE_MODE_SDK, setResultBean(false, "set lock office mode failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_LOCK_OFFICE_MODE_SDK, setResultBean(false, "set lock office mode failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 获取锁热点配置
     **/
    @Override
    public void getLockHotPoint() {
        // Reads the hot-point settings into a new LockHotPointData, which is posted on success.
        // Otherwise the raw return code is posted as the object.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LockHotPointData lockHotPointData = new LockHotPointData();
                    int isSuccess = BleLockJni.getmInstance().getLockHotPoint(mBluetoothLeControl, lockHotPointData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(GET_LOCK_HOT_POINT_SDK, setResultBean(true, "get lock hot point successfully", lockHotPointData)).sendToTarget();
                    } else {
                        obtainMessage(GET_LOCK_HOT_POINT_SDK, setResultBean(false, "get lock hot point failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_LOCK_HOT_POINT_SDK, setResultBean(false, "get lock hot point failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 设置锁热点配置
     *
     * @param lockHotPointData 热点配置
     */
    @Override
    public void setLockHotPoint(LockHotPointData lockHotPointData) {
        // Writes the caller's hot-point settings and returns the same object on success. A failure
        // carries the raw int from setLockHotPoint.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int isSuccess = BleLockJni.getmInstance().setLockHotPoint(mBluetoothLeControl, lockHotPointData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_LOCK_HOT_POINT_SDK, setResultBean(true, "set lock hot point successfully", lockHotPointData)).sendToTarget();
                    } else {
                        obtainMessage(SET_LOCK_HOT_POINT_SDK, setResultBean(false, "set lock hot point failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_LOCK_HOT_POINT_SDK, setResultBean(false, "set lock hot point failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 检查锁热点配置,不执行任何操作
     *
     * @param lockHotPointData 热点配置
     */
    @Override
    public void checkLockHotPoint(LockHotPointData lockHotPointData) {
    }


    /**
     * 获取锁状态
     */
    @Override
    public void getLockStatus() {
        // Reads the current lock status into a new LockStatusData and posts it under
        // GET_LOCK_STATUS_SDK when the call succeeds.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LockStatusData lockStatusData = new LockStatusData();
                    int isSuccess = BleLockJni.getmInstance().getLockStatus(mBluetoothLeControl, lockStatusData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(GET_LOCK_STATUS_SDK, setResultBean(true, "get lock status successfully", lockStatusData)).sendToTarget();
                    } else {
                        obtainMessage(GET_LOCK_STATUS_SDK, setResultBean(false, "get lock status failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_LOCK_STATUS_SDK, setResultBean(false, "get lock status failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 读取锁事件
     *
     * @param lockEventData   事件对象
     * @param isCleanLockData 否读取完成后直接清空纪录
     */
    @Override
    public void readLockEvent(LockEventData lockEventData, boolean isCleanLockData) {
        // Reads events into the caller's lockEventData. When isCleanLockData is set and the read
        // succeeded, the events are then cleared on the lock in the same task, so nothing can run
        // between the read and the clear.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is written into the caller's object, which is also posted, so the
                    // caller can read it either from its own reference or from the ResultBean.
                    int isSuccess = BleLockJni.getmInstance().getLockEvent(mBluetoothLeControl, lockEventData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(READ_LOCK_EVENT_SDK, setResultBean(true, "get lock event successfully", lockEventData)).sendToTarget();
                    } else {
                        obtainMessage(READ_LOCK_EVENT_SDK, setResultBean(false, "get lock event failed", isSuccess)).sendToTarget();
                    }
                    // Clearing runs only after a successful read, so a failed read never erases
                    // events that were not delivered. Two messages then arrive:
                    // READ_LOCK_EVENT_SDK first, followed by CLEAN_LOCK_EVENT_SDK.
                    if (isCleanLockData && isSuccess == SUCCESS) {
                        isSuccess = BleLockJni.getmInstance().cleanLockEvent(mBluetoothLeControl);
                        if (isSuccess == SUCCESS) {
                            obtainMessage(CLEAN_LOCK_EVENT_SDK, setResultBean(true, "clean lock event successfully", null)).sendToTarget();
                        } else {
                            obtainMessage(CLEAN_LOCK_EVENT_SDK, setResultBean(false, "clean lock event failed", isSuccess)).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    obtainMessage(READ_LOCK_EVENT_SDK, setResultBean(false, "get lock event failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 清除锁的事件
     */
    @Override
    public void cleanLockEvent() {
        // Clears the lock's event records on their own. Success carries a null object, and failure
        // carries the raw code from cleanLockEvent.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int isSuccess = BleLockJni.getmInstance().cleanLockEvent(mBluetoothLeControl);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(CLEAN_LOCK_EVENT_SDK, setResultBean(true, "clean lock event successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(CLEAN_LOCK_EVENT_SDK, setResultBean(false, "clean lock event failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(CLEAN_LOCK_EVENT_SDK, setResultBean(false, "clean lock event failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 更新锁的配置
     *
     * @param lockPermissionData LockPermissionData
     * @param isClean            提前清空锁的权限
     */
    @Override
    public void updateLockPermission(LockPermissionData lockPermissionData, boolean isClean) {
        // With isClean true, it first clears every permission on the lock and then writes
        // lockPermissionData. The caller gets one message for the clear and one for the update.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The clear and the write share one task, so no other queued operation can run
                    // between them.
                    if (isClean) {
                        int isSuccess = BleLockJni.getmInstance().cleanLockPermission(mBluetoothLeControl);
                        if (isSuccess == SUCCESS) {
                            obtainMessage(CLEAN_LOCK_PERMISSION_SDK, setResultBean(true, "clean lock permissions successfully", null)).sendToTarget();
                        } else {
                            obtainMessage(CLEAN_LOCK_PERMISSION_SDK, setResultBean(false, "clean lock permissions failed", isSuccess)).sendToTarget();
                            // When the clear fails, the update is skipped and no
                            // UPDATE_LOCK_PERMISSION_SDK message is sent, leaving the lock's
                            // permissions as they were.
                            return;
                        }
                    }
                    // This local isSuccess is a separate variable from the one in the if block,
                    // whose scope has ended.
                    int isSuccess = BleLockJni.getmInstance().setLockPermission(mBluetoothLeControl, lockPermissionData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(UPDATE_LOCK_PERMISSION_SDK, setResultBean(true, "update lock permissions successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(UPDATE_LOCK_PERMISSION_SDK, setResultBean(false, "update lock permissions failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(UPDATE_LOCK_PERMISSION_SDK, setResultBean(false, "update lock permissions failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 查找锁的配置
     *
     * @param findData           查找数据
     * @param lockPermissionData 返回数据
     */
    @Override
    public void findLockPermission(LockPermissionData.PermissionData findData, LockPermissionData lockPermissionData) {
        // Looks up permissions matching findData and writes them into the caller's
        // lockPermissionData.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The matches are written only into the caller's object. The success message
                    // carries null, so the caller must read the object it passed in.
                    int isSuccess = BleLockJni.getmInstance().findLockPermission(mBluetoothLeControl, findData, lockPermissionData);
                    if (isSuccess == SUCCESS) {
                        // A null result object here is not a failure. Check ResultBean's flag,
                        // then read lockPermissionData.
                        obtainMessage(FIND_LOCK_PERMISSION_SDK, setResultBean(true, "find lock permissions successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(FIND_LOCK_PERMISSION_SDK, setResultBean(false, "find lock permissions failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(FIND_LOCK_PERMISSION_SDK, setResultBean(false, "find lock permissions failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 清空权限（包括自己也在内）
     */
    @Override
    public void cleanLockPermission() {
        // Removes all permissions on the lock in one call. Success sends a null object, and
        // failure sends the raw return code.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int isSuccess = BleLockJni.getmInstance().cleanLockPermission(mBluetoothLeControl);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(CLEAN_LOCK_PERMISSION_SDK, setResultBean(true, "clean lock permissions successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(CLEAN_LOCK_PERMISSION_SDK, setResultBean(false, "clean lock permissions failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(CLEAN_LOCK_PERMISSION_SDK, setResultBean(false, "clean lock permissions failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 用蓝牙开锁
     *
     * @param lockBleOpenData LockBleOpenData
     */
    @Override
    public void bleOpenLock(LockBleOpenData lockBleOpenData) {
        // Sends an open command built from lockBleOpenData over the current connection. The result
        // carries only success or the raw failure code.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the codes currently held by the control, so it needs a prior successful
                    // connect or registerLock.
                    int isSuccess = BleLockJni.getmInstance().lockBleOpen(mBluetoothLeControl, lockBleOpenData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(BLE_OPEN_LOCK_SDK, setResultBean(true, "ble lock open successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(BLE_OPEN_LOCK_SDK, setResultBean(false, "ble lock open failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(BLE_OPEN_LOCK_SDK, setResultBean(false, "ble lock open failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 用PINCODE开锁
     *
     * @param lockCodeClass 密码类
     * @param pinCode       pincode
     */
    @Override
    public void pinCodeOpenLock(LockCodeClass lockCodeClass, byte[] pinCode) {
        // Opens with a PIN: the call gets the given LockCodeClass and the PIN bytes directly,
        // alongside the shared control.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lockCodeClass passed here goes to BleLockJni.pincode along with the
                    // control. The control's own codes are not replaced.
                    int isSuccess = BleLockJni.getmInstance().pincode(mBluetoothLeControl, lockCodeClass, pinCode);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(PIN_CODE_OPEN_LOCK_SDK, setResultBean(true, "pincode open successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(PIN_CODE_OPEN_LOCK_SDK, setResultBean(false, "pincode open failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(PIN_CODE_OPEN_LOCK_SDK, setResultBean(false, "pincode open failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 查找锁的黑名单
     *
     * @param data   查找数据
     * @param result 返回数据
     */
    @Override
    public void findLockBlacklist(LockBlacklistData.BlacklistData data, LockBlacklistData result) {
        // Looks up blacklist entries matching data and fills the caller's result object, the same
        // in-place pattern as findLockPermission.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // result is written by the call, and only the caller's reference sees it.
                    int isSuccess = BleLockJni.getmInstance().findLockBlacklist(mBluetoothLeControl, data, result);
                    if (isSuccess == SUCCESS) {
                        // Success carries null. The found entries are in the result object the
                        // caller passed in.
                        obtainMessage(FIND_BLACKLIST_SDK, setResultBean(true, "find lock blacklist successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(FIND_BLACKLIST_SDK, setResultBean(false, "find lock blacklist failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(FIND_BLACKLIST_SDK, setResultBean(false, "find lock blacklist failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 设置锁的黑名单
     *
     * @param lockBlacklistData 更新的锁数据
     * @param isClean           提前清空
     */
    @Override
    public void setBlacklist(LockBlacklistData lockBlacklistData, boolean isClean) {
        // Optionally clears the blacklist, then writes lockBlacklistData, all in one queued task
        // so no other command runs in between.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The clear result is reported on its own as CLEAN_BLACKLIST_SDK before the
                    // set is tried.
                    if (isClean) {
                        int isSuccess = BleLockJni.getmInstance().cleanBlacklist(mBluetoothLeControl);
                        if (isSuccess == SUCCESS) {
                            obtainMessage(CLEAN_BLACKLIST_SDK, setResultBean(true, "clean lock blacklist successfully", null)).sendToTarget();
                        } else {
                            obtainMessage(CLEAN_BLACKLIST_SDK, setResultBean(false, "clean lock blacklist failed", isSuccess)).sendToTarget();
                            // A failed clear stops here without writing the new entries, and no
                            // SET_BLACKLIST_SDK message is sent.
                            return;
                        }
                    }

                    // This runs whether or not a clear was requested. With isClean false it is the
                    // only step.
                    int isSuccess = BleLockJni.getmInstance().setBlacklist(mBluetoothLeControl, lockBlacklistData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_BLACKLIST_SDK, setResultBean(true, "set lock blacklist successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(SET_BLACKLIST_SDK, setResultBean(false, "set lock blacklist failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_BLACKLIST_SDK, setResultBean(false, "set lock blacklist failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }

    /**
     * 设置锁日历
     *
     * @param lockCalendarData 日历数据
     * @param isClean          是否清除锁中日历
     */
    @Override
    public void setCalendar(LockCalendarData lockCalendarData, boolean isClean) {
        // Same clear-then-write pattern for calendars: cleanAllCalendar runs first when isClean is
        // true, and then setCalendar writes lockCalendarData.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isClean) {
                        // Every calendar on the lock is removed, not just the ones the new data
                        // replaces.
                        int isSuccess = BleLockJni.getmInstance().cleanAllCalendar(mBluetoothLeControl);
                        if (isSuccess == SUCCESS) {
                            obtainMessage(CLEAN_CALENDAR_SDK, setResultBean(true, "clean calendar successfully", null)).sendToTarget();
                        } else {
                            obtainMessage(CLEAN_CALENDAR_SDK, setResultBean(false, "clean calendar failed", isSuccess)).sendToTarget();
                            // On a failed clear, the new calendar data is not written.
                            return;
                        }
                    }
                    int isSuccess = BleLockJni.getmInstance().setCalendar(mBluetoothLeControl, lockCalendarData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_CALENDAR_SDK, setResultBean(true, "set lock calendar successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(SET_CALENDAR_SDK, setResultBean(false, "set lock calendar failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_CALENDAR_SDK, setResultBean(false, "set lock calendar failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 重置锁
     *
     * @param lockResetData 重置事件
     */
    @Override
    public void resetLock(LockResetData lockResetData) {
        // Sends a reset described by lockResetData. On success the same object is returned, so the
        // caller can match the result to its request.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int isSuccess = BleLockJni.getmInstance().resetLock(mBluetoothLeControl, lockResetData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(RESET_LOCK_SDK, setResultBean(true, "reset lock successfully", lockResetData)).sendToTarget();
                    } else {
                        obtainMessage(RESET_LOCK_SDK, setResultBean(false, "reset lock  failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(RESET_LOCK_SDK, setResultBean(false, "reset lock failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 设置锁的出厂配置
     *
     * @param lockCodeClass 生产者密码类
     */
    @Override
    public void setLockFactoryTime(LockCodeClass lockCodeClass) {

        // Writes factory settings using the producer codes in lockCodeClass, together with the
        // current phone time.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The time is Unix seconds from the phone clock, for example 1,700,000,000,123
                    // ms / 1000 = 1,700,000,000. A wrong phone clock is therefore written as is.
                    int isSuccess = BleLockJni.getmInstance().setLockFactoryTime(mBluetoothLeControl, lockCodeClass, System.currentTimeMillis() / 1000);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_LOCK_FACTORY_SDK, setResultBean(true, "set lock factory time successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(SET_LOCK_FACTORY_SDK, setResultBean(false, "set lock factory time failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_LOCK_FACTORY_SDK, setResultBean(false, "set lock factory time failed", e.getMessage())).sendToTarget();
                }

            }
        });

    }

    /**
     * 重置锁出厂数据
     *
     * @param lockCodeClass 生产者密码类
     */
    @Override
    public void resetLockFactory(LockCodeClass lockCodeClass) {
        // Undoes the factory setup, authorised by the producer codes and stamped with the current
        // phone time in seconds.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same seconds value as in setLockFactoryTime, taken when the task runs
                    // rather than when the method was called.
                    int isSuccess = BleLockJni.getmInstance().resetFactory(mBluetoothLeControl, lockCodeClass, System.currentTimeMillis() / 1000);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(RESET_LOCK_FACTORY_SDK, setResultBean(true, "reset lock factory successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(RESET_LOCK_FACTORY_SDK, setResultBean(false, "reset lock factory failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(RESET_LOCK_FACTORY_SDK, setResultBean(false, "reset lock factory failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }

    /**
     * 重置nob出厂数据
     *
     * @param lockCodeClass 生产者密码类
     */
    @Override
    public void resetNobFactory(LockCodeClass lockCodeClass) {
        // Same as resetLockFactory, but through BleLockJni.resetNobFactory, with its own message
        // code and texts.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp is taken at run time in Unix seconds, so time spent waiting in
                    // the queue shifts it.
                    int isSuccess = BleLockJni.getmInstance().resetNobFactory(mBluetoothLeControl, lockCodeClass, System.currentTimeMillis() / 1000);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(RESET_NOB_FACTORY_SDK, setResultBean(true, "reset nob factory successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(RESET_NOB_FACTORY_SDK, setResultBean(false, "reset nob factory failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(RESET_NOB_FACTORY_SDK, setResultBean(false, "reset nob factory failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }

    /**
     * 设置锁的序列号
     *
     * @param lockCodeClass 生产者密码类
     * @param id            序列号
     */
    @Override
    public void setLockSerialId(LockCodeClass lockCodeClass, long id) {
        // Writes serial number id using the producer codes. On success the id itself is returned,
        // boxed as a Long.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int isSuccess = BleLockJni.getmInstance().setLockSerialId(mBluetoothLeControl, lockCodeClass, id);
                    if (isSuccess == SUCCESS) {
                        // The object is the id that was sent, not a value read back from the lock.
                        obtainMessage(SET_LOCK_SERIAL_ID_SDK, setResultBean(true, "set lock serial id successfully", id)).sendToTarget();
                    } else {
                        obtainMessage(SET_LOCK_SERIAL_ID_SDK, setResultBean(false, "set lock serial id failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_LOCK_SERIAL_ID_SDK, setResultBean(false, "set lock serial id failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 读卡
     *
     * @param timeOut 超时时间
     */
    @Override
    public void readCardByCylinder(int timeOut) {
        // Asks the lock to read a card, passing timeOut as given. The executor stays busy until
        // BleLockJni.readCardByCylinder returns.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Long waits here hold up every operation queued behind this one, because the
                    // executor has a single thread.
                    int isSuccess = BleLockJni.getmInstance().readCardByCylinder(mBluetoothLeControl, timeOut);
                    if (isSuccess == SUCCESS) {
                        // Success carries an empty string, not card data.
                        obtainMessage(READ_CARD_CYLINDER, setResultBean(true, "read card by cylinder successfully", "")).sendToTarget();
                    } else {
                        obtainMessage(READ_CARD_CYLINDER, setResultBean(false, "read card by cylinder failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(READ_CARD_CYLINDER, setResultBean(false, "read card by cylinder failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 获取读卡器信息
     */
    @Override
    public void getReaderInfo() {
        // Reads the card reader's details into a new ReaderData and posts it on success. Otherwise
        // the raw return code is posted.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReaderData readerData = new ReaderData();
                    int isSuccess = BleLockJni.getmInstance().getReaderInfo(mBluetoothLeControl, readerData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(GET_READER_INFO, setResultBean(true, "get reader Info successfully", readerData)).sendToTarget();
                    } else {
                        obtainMessage(GET_READER_INFO, setResultBean(false, "get reader Info failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_READER_INFO, setResultBean(false, "get reader Info failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 设置读卡器序列号
     *
     * @param lockCodeClass lockCodeClass
     * @param type          设备类型
     * @param serialId      序列号
     */
    @Override
    public void setReaderSerialId(LockCodeClass lockCodeClass, int type, long serialId) {
        // Writes a reader serial number and device type using lockCodeClass. This goes through
        // BleLockJni.setReadInfo.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // type and serialId are passed unchanged, with no range check here.
                    int isSuccess = BleLockJni.getmInstance().setReadInfo(mBluetoothLeControl, lockCodeClass, type, serialId);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(SET_READER_SERIALID, setResultBean(true, "set reader serialId successfully", null)).sendToTarget();
                    } else {
                        obtainMessage(SET_READER_SERIALID, setResultBean(false, "set reader serialId  failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_READER_SERIALID, setResultBean(false, "set reader serialId  failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 获取密码键盘信息(包括连接mac和名称;灯光和蜂鸣器配置)
     */
    @Override
    public void getKeyboardInfo() {
        // Reads the keypad settings into a new LockKeyboardData, which becomes the success object.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LockKeyboardData keyboardData = new LockKeyboardData();
                    int isSuccess = BleLockJni.getmInstance().getKeyboardInfo(mBluetoothLeControl, keyboardData);
                    if (isSuccess == SUCCESS) {
                        obtainMessage(GET_KEYBOARD_INFO, setResultBean(true, "get keyboard Info successfully", keyboardData)).sendToTarget();
                    } else {
                        obtainMessage(GET_KEYBOARD_INFO, setResultBean(false, "get keyboard Info failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(GET_KEYBOARD_INFO, setResultBean(false, "get keyboard Info failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 设置密码键盘信息
     *
     * @param bleName       连接锁的蓝牙名称
     * @param bleMac        连接锁的蓝牙mac
     * @param beep          蜂鸣器
     * @param light         灯光
     * @param lockCodeClass 密码类
     */
    @Override
    public void setKeyboardInfo(String bleName, String bleMac, EnableEnum beep, EnableEnum light, LockCodeClass lockCodeClass) {
        // Builds a LockKeyboardData from the arguments and the three codes in lockCodeClass, then
        // sends it.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh object is used, so any keypad fields not set below keep
                    // LockKeyboardData's defaults.
                    LockKeyboardData keyboardData = new LockKeyboardData();
                    keyboardData.setConnectLockBleMac(bleMac);
                    keyboardData.setConnectLockBleName(bleName);
                    keyboardData.setBeep(beep);
                    keyboardData.setLight(light);
                    // The register, IV and system codes come from lockCodeClass. A null
                    // lockCodeClass throws here, and the catch reports it as a failure.
                    keyboardData.setRegisterCode(lockCodeClass.getRegisterCode());
                    keyboardData.setIvCode(lockCodeClass.getIvCode());
                    keyboardData.setSysCode(lockCodeClass.getSysCode());
                    int isSuccess = BleLockJni.getmInstance().setKeyboardInfo(mBluetoothLeControl, keyboardData);
                    if (isSuccess == SUCCESS) {
                        // The success object is a text summary of the name and MAC that were sent,
                        // for example "lock ble name:A; lock ble mac:B".
                        obtainMessage(SET_KEYBOARD_INFO, setResultBean(true, "set keyboard Info successfully", String.format("lock ble name:%s; lock ble mac:%s", bleName, bleMac))).sendToTarget();
                    } else {
                        obtainMessage(SET_KEYBOARD_INFO, setResultBean(false, "set keyboard Info  failed", isSuccess)).sendToTarget();
                    }
                } catch (Exception e) {
                    obtainMessage(SET_KEYBOARD_INFO, setResultBean(false, "set keyboard Info  failed", e.getMessage())).sendToTarget();
                }

            }
        });
    }


    /**
     * 生成pincode
     *
     * @param pincodeData pincode数据
     * @return pincode, or null when it cannot be made
     */
    public String createPincode(PincodeData pincodeData) {
        // Builds a PIN without talking to the lock. A 16-bit header holds batch, year flag,
        // half-hour-pair and day, and a checksum byte is derived from an AES encryption. The 3
        // bytes are then RC4-encoded with a key taken from HMAC-SHA256 of device data and today's
        // date, and finally reversed and printed in decimal. Returns null if any step inside the
        // try throws.
        byte[] bytes = new byte[3];
        //过期时间
        Calendar endTime = Calendar.getInstance();
        // getEndTime must not be null. This line is outside the try, so a failure here throws to
        // the caller instead of returning null.
        endTime.setTime(pincodeData.getEndTime());
        // Day of year 1–366 as binary digits, which fits the 9-digit field below. For example, 45
        // gives "101101".
        String day = Integer.toBinaryString(endTime.get(Calendar.DAY_OF_YEAR));
        // Hour 0–23 becomes (h+1)/2, which is 0–12 and fits 4 bits. For example, hour 13 gives
        // 14/2 = 7, that is "111".
        String hour = Integer.toBinaryString((1 + endTime.get(Calendar.HOUR_OF_DAY)) / 2);
        // The flag is 1 only when the end date falls in a later calendar year than today on the
        // phone.
        boolean endsAfterThisYear = endTime.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR);
        String headBits;
        if (endsAfterThisYear) {
            // Each binary string is read as a decimal long, so %0Nd zero-pads its digits. Example:
            // batch 2 = "10", flag 0, hour "0111", day "000101101" gives "1000111000101101", which
            // is 16 characters. That holds only while batch is 0–3.
            headBits = String.format("%02d%d%04d%09d", Long.parseLong(Integer.toBinaryString(pincodeData.getBatch())), 1, Long.parseLong(hour), Long.parseLong(day));
        } else {
            headBits = String.format("%02d%d%04d%09d", Long.parseLong(Integer.toBinaryString(pincodeData.getBatch())), 0, Long.parseLong(hour), Long.parseLong(day));
        }
        // Parsed in base 2 and stored as 2 bytes. The example above gives 0x8E2D, so pinHead is
        // the 4-character hex string of those two bytes.
        String pinHead = HexUtil.encodeHexStr(DataFormatUtils.longToByteArray(Long.parseLong(headBits, 2), 2));
        try {
            // The plaintext is the device id in hex, then the hex of pinHead's ASCII characters,
            // then the hex of the ASCII of sysCode's hex string, all decoded back into bytes for
            // AES.
            String pinMid = HexUtil.encodeHexStr(pincodeData.getDeviceId()) + HexUtil.encodeHexStr(pinHead.getBytes()) + HexUtil.encodeHexStr(HexUtil.encodeHexStr(pincodeData.getLockCodeClass().getSysCode()).getBytes());
            // AES uses registerCode as key and ivCode as IV. Only the XOR of the ciphertext below
            // is kept in the PIN.
            byte[] encrypted = AesUtils.encrypt(HexUtil.decodeHex(pinMid.toCharArray()), pincodeData.getLockCodeClass().getRegisterCode(), pincodeData.getLockCodeClass().getIvCode());
            // XOR of all cipher bytes gives a 1-byte check value. For example, bytes 0x12, 0x34
            // give 0x26.
            byte checksum = 0;
            for (int i = 0; i < encrypted.length; i++) {
                checksum ^= encrypted[i];
            }
            // %02X on a Byte prints a negative value as its unsigned two-digit form, so pinTail is
            // always 6 hex digits, or 3 bytes.
            String pinTail = pinHead + String.format("%02X", checksum);
            // HMAC input: device id, then the factory time in Unix seconds as 4 bytes, then the
            // MAC bytes, joined as hex and decoded.
            String hmacData = HexUtil.encodeHexStr(pincodeData.getDeviceId()) + HexUtil.encodeHexStr(DataFormatUtils.longToByteArray((pincodeData.getFactoryTime().getTime() / 1000), 4)) + HexUtil.encodeHexStr(pincodeData.getMac());
            // Today's phone date, for example "20240131", is decoded as hex digits into 4 bytes.
            // This ties the PIN to the day it is generated.
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // The hex HMAC result is decoded and used as the RC4 key.
            String rc4Key = HmacUtils.hmacSHA256(HexUtil.decodeHex(hmacData.toCharArray()), HexUtil.decodeHex(date.toCharArray()));
            // RC4 keeps the length, so encoded has the same 3 bytes as pinTail.
            byte[] encoded = RC4Utils.encode(HexUtil.decodeHex(pinTail.toCharArray()), HexUtil.decodeHex(rc4Key.toCharArray()));
            // The bytes are stored in reverse order: encoded[2] comes first.
            bytes[0] = encoded[2];
            bytes[1] = encoded[1];
            bytes[2] = encoded[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The 3 bytes are read as one unsigned hex number and printed in decimal, from 0 to
        // 16777215. For example, 01 02 03 gives 66051.
        return Long.toString(Long.parseLong(HexUtil.encodeHexStr(bytes), 16), 10);

    }


    /**
     * Converts number from base src to base dest by repeated division. Each remainder is looked up
     * in digits and appended least significant first, and the builder is reversed at the end. An
     * input of value 0 gives an empty string, and dest must be at most 100 to stay inside digits.
     */
    private static String convertRadix(String number, int src, int dest) {
        char digits[] = new char[100];
        int remainder;//余数
        long value = Long.parseLong(number, src);
        StringBuilder target = new StringBuilder();
        while (value != 0) {
            remainder = (int) (value % dest);
            target.append(digits[remainder]);
            value = value / dest;
        }
        return target.reverse().toString();

    }


    /**
     * The executor that runs this SDK's operations in order; destroy shuts it down, and the next
     * operation gets a new one.
     */
    private ExecutorService executor() {
        // destroy shuts the executor down, so a new single-thread executor is created on demand.
        // Without this, execute would be rejected after destroy.
        if (mExecutorService.isShutdown()) mExecutorService = Executors.newSingleThreadExecutor();
        return mExecutorService;
    }

    /**
     * 设置结果类
     */
    private <T> ResultBean setResultBean(boolean isSuccess, String msg, T t) {
        // The result is a raw ResultBean. Callers receive obj as whatever T was passed: a data
        // object, an int code, an exception message, or null.
        ResultBean resultBean = new ResultBean();
        resultBean.setRet(isSuccess);
        resultBean.setMsg(msg);
        resultBean.setObj(t);
        return resultBean;
    }
}
