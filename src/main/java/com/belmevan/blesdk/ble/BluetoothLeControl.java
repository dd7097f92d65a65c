/*
 * Keeps one BLE GATT link for the SDK. init stores the callback and adapter, and connect opens a
 * GATT client whose inner callback discovers services, picks the send characteristic and turns on
 * notifications for the receive characteristic. Adapter, client, device, characteristic and
 * transfer flags are static, so every instance shares one link. sendAndRead writes 20-byte frames,
 * busy-waits for the matching ack seen by onCharacteristicChanged, then gathers reply frames,
 * acking each, until one starts with 0xFF. Notifications arriving outside such an exchange are
 * treated as reports: they are acked at once and passed to the callback.
 */
package com.belmevan.blesdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.belmevan.blesdk.data.HotPointCodeClass;
import rayo.logicsdk.utils.HexUtil;
import com.belmevan.blesdk.utils.PBKDF2Util;
import rayo.logicsdk.utils.RandomUtil;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * BLE控制(公開)
 * 
 */
public class BluetoothLeControl
{

    /** BleControlCallback */
    private BleControlCallback mBleControlCallback        = null;
    
    /** log TAG */
    private final static String    TAG                    = "BluetoothLeControl";

    /**
     * Set by init; connect returns false until init has stored a non-null adapter here.
     */
    private static BluetoothAdapter mBluetoothAdapter;

    /** 與裝置提供之應用程式介面所交換之資訊 */
    private static BluetoothGatt    mBluetoothGatt;
    
    /** BluetoothDevice */
    private static BluetoothDevice  mBluetoothDevice;
    
    /** 接收及發送封包用 */
    private static BluetoothGattCharacteristic mBluetoothGattCharacteristic;

    /** 傳送accept之16進制定義 */
    private final static byte[] DEFINE_ACK = new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA };

    /**
     * Milliseconds that each written frame waits for its ack in sendAndRead before the whole send
     * gives up with null.
     */
    private static long TIME_OUT = 3500;
    
    /**
     * Latest 20-byte notification frame, filled on the GATT callback thread and read by the
     * busy-wait in sendAndRead; null means no frame is waiting.
     */
    private static byte[] tempbuffer = new byte[20];
    /**
     * True outside an exchange, so notifications are handled as reports; sendAndRead clears it
     * while sending and reading.
     */
    private static boolean isReportMode = false;
    /**
     * Frame expected back as the ack. In sendAndRead it is a copy of the reply template; after a
     * report it is DEFINE_ACK itself, so that array's first byte changes with each report.
     */
    private static byte[] sendACK = DEFINE_ACK;
    /**
     * Set by the callback when a notification equals sendACK; cleared before each frame is
     * written.
     */
    private static boolean isAckBack = false;
    /**
     * Set by the callback when a non-ack frame is stored in tempbuffer; cleared after sendAndRead
     * consumes it.
     */
    private static boolean isDataBack = false;
    
    /**
     * 16-byte session key filled by createTrancKey; connect resets it to zeros.
     */
    private byte[] trancKey = new byte[16];
    /**
     * Once true, setHotPointCodeClass merges codes into the current object, so the IV code from
     * createTrancKey is kept.
     */
    private boolean isPk = false;
    
    
    /** 取得已連線裝置之BLE名稱 */
    public String getDeviceBleName()
    {
        // Empty string when no device is cached, for example after close.
        return mBluetoothDevice != null ? mBluetoothDevice.getName() : "";
    }

    /**
     * 初始化(與藍芽連線之前)
     * 
     * @return 是否建立成功
     */
    public boolean init(final BluetoothManager bluetoothManager, final BleControlCallback bleControlCallback)
    {
        // The callback is stored before the null checks, so it is kept even when init returns
        // false.
        this.mBleControlCallback = bleControlCallback;
        
        if (bluetoothManager == null)
        {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null)
        {
            return false;
        }
        
        // Releases any GATT client left from an earlier session before reuse.
        close();
        
        return true;
    }
    
    /**
     * Looks through the devices the system reports as GATT-connected for one whose getName equals
     * name. A match is cached in mBluetoothDevice so connect reuses it instead of building a new
     * device. The list is fetched again on every pass.
     */
    public boolean isConnect(final BluetoothManager bluetoothManager, String name)
    {
        for (int i = 0; i < bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).size(); i++)
        {
            if (name.equals(bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).get(i).getName()))
            {
                mBluetoothDevice = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).get(i);
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Name of the first GATT-connected device, or an empty string when none is connected.
     */
    public String ConnectedDevice(final BluetoothManager bluetoothManager)
    {
        return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).size() > 0 ? bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).get(0).getName() : "";
    }

    /**
     * 連線藍芽裝置
     * 
     * @return 是否連線成功
     */
    public boolean connect(final BluetoothManager bluetoothManager, final Context context, final String address)
    {
        // init must have succeeded, otherwise the adapter is null and nothing is attempted.
        if (bluetoothManager == null || mBluetoothAdapter == null || address == null)
        {
            return false;
        }

        // A GATT client still held from an earlier connect is released first, so it does not leak.
        close();

        // With no matching connected device, a device object is built from the address through the
        // adapter.
        if (!isConnect(bluetoothManager, address))
        {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        }
        
        if (mBluetoothDevice == null)
        {
            return false;
        }
        // autoConnect is false, so this is a direct attempt. The result arrives later in
        // mGattCallback; true here only means the request was issued.
        mBluetoothGatt = mBluetoothDevice.connectGatt(context, false, mGattCallback);

        // Report mode starts on so unsolicited notifications are acked and reported, and the
        // session key returns to zeros until createTrancKey runs.
        isReportMode = true;
        trancKey = new byte[16];
        
        return true;
    }

    /** 藍芽連線中斷 */
    public void disconnect()
    {
        // Only requests the disconnect; the client is closed later by close when
        // STATE_DISCONNECTED arrives.
        if (mBluetoothAdapter == null || mBluetoothGatt == null)
        {
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /** 關閉藍芽連線 */
    public void destory()
    {
        close();
    }

    /** 關閉藍芽連線 */
    private static void close()
    {
        // Clears the characteristic and device only when a client existed. mBluetoothGatt keeps
        // its reference, so isBluetoothGatt stays true, but writeCharacteristic then returns false
        // because the characteristic is null.
        if (mBluetoothGatt != null)
        {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();

            mBluetoothGattCharacteristic = null;
            mBluetoothDevice = null;
        }
    }

    /** 是否已建立gatt */
    private static boolean isBluetoothGatt()
    {
        return mBluetoothGatt != null;
    }

    /**
     * 寫入訊息到藍芽裝置
     * 
     * @param buffer 寫入之資料
     * @return 是否成功
     */
    private static boolean writeCharacteristic(byte[] buffer)
    {
        // False for no client, a null buffer, or no send characteristic yet; that characteristic
        // is only set by displayGattServices.
        if (!isBluetoothGatt() || buffer == null)
        {
            return false;
        }
        if (mBluetoothGattCharacteristic != null)
        {
            // 設定Characteristic值
            mBluetoothGattCharacteristic.setValue(buffer);

            // 藍芽寫入
            return mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
        }
        return false;
    }

    /**
     * 取得GATT服務清單
     * 
     * @return List of BluetoothGattService
     */
    private static List<BluetoothGattService> getSupportedGattServices()
    {
        // Null when there is no client; displayGattServices treats null as a failed check.
        if (!isBluetoothGatt())
        {
            return null;
        }
        else
        {
            // 擷取GATT服務
            return mBluetoothGatt.getServices();
        }
    }

    /**
     * 將gatt藍芽裝置通知註冊(註冊通知並帶入，註冊回傳值)
     * 
     * @param characteristic 藍芽傳送封包
     * @param enabled 是否允許
     * @return 是否允許通知註冊成功
     */
    private static boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
    {
        if (!isBluetoothGatt())
        {
            return false;
        }
        else if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enabled))
        {
            return false;
        }
        else
        {
            // Only the receive characteristic gets its client configuration descriptor written
            // with ENABLE_NOTIFICATION_VALUE; this makes the peripheral send notifications, and
            // the outcome arrives in onDescriptorWrite. Any other characteristic returns false
            // even after local registration succeeds.
            if (UUID.fromString(BluetoothGattAttributes.getRstVcom()).equals(characteristic.getUuid()))
            {
                BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(BluetoothGattAttributes.getClientCharacteristicConfig()));
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return mBluetoothGatt.writeDescriptor(clientConfig);
            }
        }

        return false;
    }

    /**
     * 檢查藍芽裝置, 確認收發指定UUID檢查
     * 
     * @param gattServices gatt清單
     * @return 是否檢查成功
     */
    private static boolean displayGattServices(List<BluetoothGattService> gattServices)
    {
        if (gattServices == null)
            return false;
        boolean isTstFound = false;
        boolean isRstFound = false;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices)
        {
            // Only the service whose UUID string equals getTST_VCOMService is inspected; its
            // characteristics supply both ends of the link.
            if (gattService.getUuid().toString().equals(BluetoothGattAttributes.getTST_VCOMService()))
            {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
                {
                    String uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(BluetoothGattAttributes.getTstVcom()))
                    {
                        isTstFound = true;
                        // 發送用Characteristic
                        mBluetoothGattCharacteristic = gattCharacteristic;
                    }
                    else if (uuid.equals(BluetoothGattAttributes.getRstVcom()))
                    {
                        // 接收Notification
                        if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                        {
                            // The receive side counts as found only when it has the NOTIFY
                            // property; the return value of the registration is not checked.
                            setCharacteristicNotification(gattCharacteristic, true);
                            isRstFound = true;
                        }
                    }
                    // 確認TST_VCOM以及RST_VCOM兩個UUID是否存在.
                    if (isTstFound && isRstFound)
                        break;
                }
            }
        }
        // 若TST_VCOM以及RST_VCOM兩個UUID都存在,則表示檢查成功.
        return isTstFound && isRstFound;
    }

    /**
     * 發送封包.
     * 
     * @param sendpackage 發送封包.
     * @param transformpackage 回覆封包.
     * @param read_time_out 讀取逾時(毫秒).
     * @return 封包收到的回傳.
     */
    private byte[] sendAndRead(byte[] sendpackage, byte[] transformpackage, int read_time_out)
    {
        // The result grows by 19 bytes per reply frame, since the first byte of each frame is
        // dropped. For example, three reply frames give 57 bytes. No reply before the read timeout
        // gives an empty array, not null.
        byte[] backpackage = new byte[0];
        
        try {
            Thread.sleep(10);
            
            // The package must be a whole number of 20-byte frames: 40 bytes gives two frames,
            // while 30 bytes returns null at once.
            int length = sendpackage.length;
            
            // 包長度不為 20 的倍數
            if ((length % 20) != 0)
            {
                return null;
            }
            
            int times = length / 20;

            // 切換為收發模式
            isReportMode = false;
            
            // 清除資料回傳旗標
            isDataBack = false;
            
            // The ack template is a copy, so changing its first byte per frame leaves
            // transformpackage untouched during the send phase.
            sendACK = new byte[transformpackage.length];
            System.arraycopy(transformpackage, 0, sendACK, 0, transformpackage.length);

            long end;
            
            // 發送每個切割封包.
            for (int i = 0; i < times; i++)
            {
                byte[] temp = new byte[20];
                
                System.arraycopy(sendpackage, i * 20, temp, 0, 20);

                // The expected ack is the template with its first byte equal to the frame's first
                // byte. For example, a frame starting 0x02 expects the template starting 0x02.
                sendACK[0] = temp[0];

                // 清除ack值
                isAckBack = false;
                
                try
                {
                    // Waits 50 ms before each write.
                    Thread.sleep(50);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                // 傳送封包
                writeCharacteristic(temp);

                // 記錄發送時間
                end = System.nanoTime();
                
                // 清除接收資料
                tempbuffer = null;
                
                // This loop spins without sleeping until the callback sets isAckBack or TIME_OUT
                // ms pass. The write's return value is not checked, so a failed write only shows
                // up as this timeout.
                boolean isWriteSucc = true;
                // 等待上一包回傳值ok_back
                for (;;)
                {
                    // time_out
                    if( (TIME_OUT) <= ( ( (System.nanoTime()) / 1000000 ) - ( (end) / 1000000 ) ) )
                    {
                        isWriteSucc = false;
                        break;
                    }
                    // 接收到回傳值後,讀取
                    else if( isReportMode == false && sendACK != null && isAckBack == true )
                    {
                        break;
                    }
                }

                if(!isWriteSucc)
                {
                    // One missed ack ends the send with null. isReportMode is left false on this
                    // path, so later notifications are still routed as exchange frames.
                    return null;
                }
                
            }
            // With sendACK null, no later frame can match as an ack, so every 20-byte notification
            // lands in tempbuffer.
            sendACK = null;
            // 清除接受資料
            tempbuffer = null;
            
            // The read timeout restarts after each accepted frame, so read_time_out bounds the gap
            // between frames, not the total time.
            end = System.nanoTime();
            
            // 等待回傳資料
            for (;;)
            {
                // 逾時
                if( (read_time_out) <= ( ( (System.nanoTime()) / 1000000 ) - ( (end) / 1000000 ) ) )
                {
                    break;
                }
                // 接收到回傳值後,讀取
                if(isReportMode == false && isDataBack == true && tempbuffer != null && tempbuffer.length == 20)
                {
                    length = backpackage.length;
                    // 寫入旧資料緩存
                    byte[] oldData = new byte[length];
                    System.arraycopy(backpackage, 0, oldData, 0, length);
                    // 重新宣告並修改長度
                    backpackage = new byte[length + 19];
                    System.arraycopy(oldData, 0, backpackage, 0, length);
                    // Bytes 1 to 19 of the frame are appended after the earlier data.
                    System.arraycopy(tempbuffer, 1, backpackage, length , 19);

                    // The reply ack reuses the caller's transformpackage, whose first byte is
                    // overwritten with the received frame's first byte.
                    transformpackage[0] = tempbuffer[0];
                    
                    // 送出回覆訊號
                    writeCharacteristic(transformpackage);
                    
                    // 判斷為最後一包資料
                    if(transformpackage[0] == (byte) 0xFF)
                    {
                        // A frame starting with 0xFF is acked first and then ends the read.
                        break;
                    }

                    // 重置變數
                    end = System.nanoTime();
                    
                    // Clearing the flag and buffer makes the loop wait for the callback to deliver
                    // the next frame.
                    isDataBack = false;

                    // 清除接受資料
                    tempbuffer = null;
                }
            }

            // Report mode is restored only on this normal path; an exception returns before it.
            isReportMode = true;
            Log.d(TAG, "back data:" + HexUtil.encodeHexStr(backpackage));
        
        }
        catch (final Exception e )
        {
            e.printStackTrace();
            return null;
        }
        
        return backpackage;
    }

    /** create trancKey */
    private void createTrancKey(byte[] rand)
    {
        // Needs exactly 16 bytes. isPk is set before derivation, so even a failed derivation puts
        // setHotPointCodeClass into merge mode.
        if (rand == null || rand.length != 16)
        {
            return;
        }
        isPk = true;
        // 宣告密碼本集IV碼
        String keyAndIvCode = PBKDF2Util.hashMac(new String(mHotPointCodeClass.getRegCode()), rand, 250, 48);

        // hashMac is asked for 48 bytes as 96 hex characters. The first 32 become the 16-byte key
        // and the next 32 the 16-byte IV code; the last 32 are not used.
        if (keyAndIvCode == null || keyAndIvCode.length() != 96)
        {
            return;
        }
        
        trancKey = HexUtil.decodeHex(keyAndIvCode.substring(0, 32).toCharArray());
        mHotPointCodeClass.setIvCode(HexUtil.decodeHex(keyAndIvCode.substring(32, 64).toCharArray()));
    }
    
    /** 取得鍵值 */
    private byte[] getTrancKey()
    {
        return trancKey;
    }
    /** 設定鍵值 */
    @SuppressWarnings("unused")
    private void setTrancKey(byte[] key)
    {
        trancKey = key;
    }
    
    /** 取得產生亂數 */
    private byte[] getRand()
    {
        // Ten random characters from RandomUtil, returned as their bytes in the platform default
        // charset.
        return RandomUtil.getRandomNumbersAndLetters(10).getBytes();
    }
    
    /** 取得系統碼 */
    private byte[] getSysCode()
    {
        return mHotPointCodeClass.getSysCode();
    }
    /** 取得註冊碼 */
    private byte[] getRegCode()
    {
        return mHotPointCodeClass.getRegCode();
    }
    /** 取得鍵值IV碼 */
    private byte[] getIvCode()
    {
        return mHotPointCodeClass.getIvCode();
    }
    
    /**
     * GET HotPointCodeClass 
     * 
     * @return HotPointCodeClass
     */
    public HotPointCodeClass getHotPointCodeClass()
    {
        return mHotPointCodeClass;
    }
    
    /**
     * SET HotPointCodeClass 
     * 
     * @param hotPointCodeClass HotPointCodeClass
     */
    public void setHotPointCodeClass(HotPointCodeClass hotPointCodeClass)
    {
        // 進入鑰匙模式判斷後, CODE拼接
        if (isPk)
        {
            // In merge mode the system, registration and locksmith codes are copied onto the
            // current object, so the IV code set by createTrancKey survives.
            setHotPointCodeClassWithoutIv(hotPointCodeClass);
        }
        // CODE拼接
        else
        {
            // Before key mode the whole object is replaced, IV code included.
            this.mHotPointCodeClass = hotPointCodeClass;
        }
    }
    
    // 進入鑰匙模式CODE拼接
    public void setHotPointCodeClassWithoutIv(HotPointCodeClass hotPointCodeClass)
    {
        // The passed object is not stored; only its three codes are copied.
        this.mHotPointCodeClass.setSysCode(hotPointCodeClass.getSysCode());
        this.mHotPointCodeClass.setRegCode(hotPointCodeClass.getRegCode());
        this.mHotPointCodeClass.setLocksmithCode(hotPointCodeClass.getLocksmithCode());
    }
    
    /**
     * Starts with an empty object, so the code getters and createTrancKey work before any set
     * call.
     */
    private HotPointCodeClass mHotPointCodeClass = new HotPointCodeClass();

    /** BluetoothGattCallback */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {        
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // 連線狀態
            switch (newState)
            {
            case BluetoothProfile.STATE_CONNECTED:
                // onConnected fires before service discovery; the link is usable only after
                // onDisplayGattServices reports true.
                mBleControlCallback.onConnected(gatt.getDevice().getAddress());
                
                // Attempts to discover services after successful connection. Success is reported
                // from onServicesDiscovered, once the services have been checked.
                if (!gatt.discoverServices())
                {
                    // If discovery cannot start, failure is reported but the connection is not
                    // closed here.
                    mBleControlCallback.onDisplayGattServices(gatt.getDevice().getAddress(), false);
                }
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                // The client is released before the app is told about the disconnect.
                close();
                mBleControlCallback.onDisconnect(gatt.getDevice().getAddress());
                break;
            default:
                break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {

            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // 檢查藍芽裝置連線是否成功
                if (displayGattServices(getSupportedGattServices()))
                {
                    mBleControlCallback.onDisplayGattServices(gatt.getDevice().getAddress(), true);
                }
                else
                {
                    // 判斷檢查失敗後, Callback通知application.
                    mBleControlCallback.onDisplayGattServices(gatt.getDevice().getAddress(), false);
                    // On a failed check the app is notified first, then the client is released.
                    close();
                }
            }
            else
            {
                // 判斷失敗後, Callback通知application.
                mBleControlCallback.onDisplayGattServices(gatt.getDevice().getAddress(), false);
                close();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // Callback通知application已成功寫入descriptor.
                mBleControlCallback.onDescriptorWrite(gatt.getDevice().getAddress(), true);
            }
            else
            {
                // Callback通知application寫入descriptor失敗.
                mBleControlCallback.onDescriptorWrite(gatt.getDevice().getAddress(), false);
                // Logs the failing status for the descriptor write.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }
        
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            // 寫入成功後記錄已發送資料
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null)
            {
                // Only logs; acks are matched in onCharacteristicChanged, not here.
                Log.i(TAG, "ble write--> " + HexUtil.encodeHexStr(characteristic.getValue()));
            }
        }
        
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            // Only 20-byte notifications are handled; any other length is ignored.
            if (characteristic.getValue() != null && characteristic.getValue().length == 20)
            {
                // During an exchange with an empty buffer, a frame equal to sendACK sets isAckBack
                // and any other frame is stored as data. In report mode, or while tempbuffer still
                // holds an unread frame, the frame goes to the report branch instead.
                byte[] inputByte = characteristic.getValue();

                // 回包與當作資料接收包
                if (isReportMode == false && tempbuffer == null)
                {
                    // receive ack data
                    if (sendACK != null && Arrays.equals(sendACK, characteristic.getValue()) == true)
                    {
                        isAckBack = true;  
                        Log.i(TAG, "ack data:" + HexUtil.encodeHexStr(characteristic.getValue()));
                    }
                    // receive data
                    else
                    {
                        // 寫入接收資料緩存
                        tempbuffer = new byte[20];
                        System.arraycopy(characteristic.getValue(), 0, tempbuffer, 0, characteristic.getValue().length);
                        isDataBack = true;
                        Log.i(TAG, "read data:" + HexUtil.encodeHexStr(characteristic.getValue()));
                    }
                }
                // report data
                else
                {
                    Log.d(TAG, "report data:" + HexUtil.encodeHexStr(characteristic.getValue()));
                    // 寫入接收資料緩存
                    tempbuffer = new byte[20];
                    System.arraycopy(inputByte, 0, tempbuffer, 0, inputByte.length);

                    // A report is answered at once with DEFINE_ACK carrying the report's first
                    // byte, then handed to onReport.
                    sendACK = DEFINE_ACK;
                    sendACK[0] = inputByte[0];

                    // 送出回覆訊號
                    writeCharacteristic(sendACK);

                    // Callback通知回報資料.
                    mBleControlCallback.onReport(gatt.getDevice().getAddress(), tempbuffer);

                }
            }

        }

    };
    
    /**
     * Static, so it returns the device cached by whichever instance last set it.
     */
    public static BluetoothDevice getmBluetoothDevice()
    {
        return mBluetoothDevice;
    }   

}
