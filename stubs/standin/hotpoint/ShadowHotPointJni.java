/*
 * Stand-in for the hot point native library behind com.belmevan.blesdk.jni.HotPointJni (not
 * available on this JVM), and for the hot point devices it talks to. Each device lives in memory,
 * keyed by the MAC of the device BluetoothLeControl is connected to. Settings are kept as the
 * bytes the data classes give and answered through their own ...FromBytes methods.
 * Return codes: 1 success, 0 no device on the link, 2 refused (codes or session), 3 bad input.
 */
package standin.hotpoint;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import com.belmevan.blesdk.bean.NetworkStatusEnum;
import com.belmevan.blesdk.bean.RestartEnum;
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

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

import standin.world.Devices;

@Implements(HotPointJni.class)
public class ShadowHotPointJni {
    private static final int OK = 1, NO_LINK = 0, REFUSED = 2, BAD_INPUT = 3;
    private static final Devices<HotPoint> devices = new Devices<>();

    /** One simulated hot point. */
    static class HotPoint {
        final String mac;
        final byte[] model = new byte[9];
        byte[] sysCode, regCode, locksmithCode;
        boolean session;
        long clockSeconds, clockSetAt = System.currentTimeMillis();
        int serialId;
        long factoryTime;
        byte[] settings;
        byte[] ipBlock, serverBlock;
        byte[] ssid, password;
        int ssidLength, passwordLength, wifiAuth, wifiEncry, wifiSignal;
        final List<byte[]> lockMacs = new ArrayList<>();

        HotPoint(String mac, String name) {
            this.mac = mac;
            byte[] nameBytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(nameBytes, 0, model, 0, Math.min(9, nameBytes.length));
            setCodes(new HotPointCodeClass());
            clearSettings();
        }

        void setCodes(HotPointCodeClass c) {
            sysCode = c.getSysCode().clone();
            regCode = c.getRegCode().clone();
            locksmithCode = c.getLocksmithCode().clone();
        }

        boolean codesMatch(HotPointCodeClass c) {
            return c != null && Arrays.equals(sysCode, c.getSysCode()) && Arrays.equals(regCode, c.getRegCode())
                    && Arrays.equals(locksmithCode, c.getLocksmithCode());
        }

        /** Every setting back to what a new device holds. */
        void clearSettings() {
            settings = new HotPointBasicInfo().getDataBytes();
            ipBlock = new HotPointIPInfo().getDataBytes();
            serverBlock = new TargetServerInfo().getDataBytes();
            storeWifi(new HotPointWifiInfo());
            lockMacs.clear();
        }

        void storeWifi(HotPointWifiInfo w) {
            ssid = w.getSSIDBytes();
            password = w.getPasswordBytes();
            ssidLength = w.getSSIDLength();
            passwordLength = w.getPasswordLength();
            wifiAuth = w.getWifiAuth();
            wifiEncry = w.getWifiEncryMode();
            wifiSignal = w.getWifiSignal();
        }

        void setClock(long seconds) {
            clockSeconds = seconds;
            clockSetAt = System.currentTimeMillis();
        }

        long now() {
            return clockSeconds + (System.currentTimeMillis() - clockSetAt) / 1000;
        }

        boolean online() {
            return ssidLength > 0 && DataFormatUtils.BytesToLong(serverBlock, 1, 4) != 0;
        }

        byte[] macBytes() {
            return HexUtil.decodeHex(mac.replace(":", "").toCharArray());
        }

        /** The basic info reply: identity, clock and the stored settings frame, then the lock list. */
        byte[] basicInfoReply() {
            byte[] r = new byte[54 + 6 * lockMacs.size()];
            put(r, 0, DataFormatUtils.longToByteArray(now(), 4));
            byte[] m = macBytes();
            for (int i = 0; i < 6; i++) {
                r[4 + i] = m[5 - i];
            }
            put(r, 10, model);
            put(r, 19, DataFormatUtils.intToByteArray(1, 2));
            put(r, 21, DataFormatUtils.intToByteArray(1, 2));
            put(r, 23, DataFormatUtils.intToByteArray(serialId, 4));
            put(r, 27, DataFormatUtils.longToByteArray(factoryTime, 4));
            // settings frame 4..18 -> 31..45, timezone and DST 20..25 -> 46..51, frequency 19 -> 52
            System.arraycopy(settings, 4, r, 31, 15);
            System.arraycopy(settings, 20, r, 46, 6);
            r[52] = settings[19];
            r[53] = (byte) lockMacs.size();
            for (int i = 0; i < lockMacs.size(); i++) {
                put(r, 54 + 6 * i, lockMacs.get(i));
            }
            return r;
        }

        /** The 193-byte network info reply, laid out as HotPointNetworkInfo reads it. */
        byte[] networkInfoReply() {
            byte[] r = new byte[193];
            put(r, 0, macBytes());
            r[6] = (online() ? NetworkStatusEnum.ONLINE_ENUM : NetworkStatusEnum.OFFLINE_ENUM).toByte();
            r[7] = serverBlock[7];
            r[8] = serverBlock[0];
            System.arraycopy(serverBlock, 1, r, 9, 6);
            put(r, 15, ipBlock);
            r[28] = (byte) Math.min(ssidLength, 32);
            r[29] = (byte) Math.min(passwordLength, 128);
            r[30] = (byte) wifiAuth;
            r[31] = (byte) wifiEncry;
            r[32] = (byte) wifiSignal;
            System.arraycopy(ssid, 0, r, 33, Math.min(32, ssid.length));
            System.arraycopy(password, 0, r, 65, Math.min(128, password.length));
            return r;
        }

        private static void put(byte[] to, int at, byte[] from) {
            System.arraycopy(from, 0, to, at, from.length);
        }
    }

    /**
     * The device at the other end of the BLE link, created with default codes when first met.
     */
    private static HotPoint device() {
        BluetoothDevice d = BluetoothLeControl.getmBluetoothDevice();
        if (d == null) {
            return null;
        }
        return devices.get(d.getAddress(), mac -> new HotPoint(mac, d.getName()));
    }

    /** The device of the link when its handshake has been made, else null. */
    private static HotPoint session() {
        HotPoint h = device();
        return h != null && h.session ? h : null;
    }

    private static int fail() {
        return BluetoothLeControl.getmBluetoothDevice() == null ? NO_LINK : REFUSED;
    }

    /** Runs op on h under its lock and answers its code; without h, the failure code. */
    private static int on(HotPoint h, ToIntFunction<HotPoint> op) {
        if (h == null) {
            return fail();
        }
        synchronized (h) {
            return op.applyAsInt(h);
        }
    }

    /** Runs op, which cannot fail, on the device of the session: 1, or the failure code. */
    private static int onSessionOk(Consumer<HotPoint> op) {
        return on(session(), h -> {
            op.accept(h);
            return OK;
        });
    }

    /**
     * Runs op, which cannot fail, for a factory call: these carry their own codes, so they need no
     * handshake, only the link.
     */
    private static int onCodesOk(HotPointCodeClass codeClass, Consumer<HotPoint> op) {
        return on(device(), h -> {
            if (!h.codesMatch(codeClass)) {
                return REFUSED;
            }
            op.accept(h);
            return OK;
        });
    }

    @Implementation
    protected String version() {
        return "standin";
    }

    @Implementation
    protected int connect(BluetoothLeControl ble, HotPointBasicInfo basicInfo, byte[] userId) {
        return on(device(), h -> {
            h.session = h.codesMatch(ble.getHotPointCodeClass());
            if (!h.session) {
                return REFUSED;
            }
            basicInfo.setDataFromBytes(h.basicInfoReply());
            return OK;
        });
    }

    /** The clock holds 4 bytes of seconds since 1970: a time outside them is refused. */
    @Implementation
    protected int setHotPointTime(BluetoothLeControl ble, long time) {
        return on(session(), h -> {
            if (time < 0 || time > 0xFFFFFFFFL) {
                return BAD_INPUT;
            }
            h.setClock(time);
            return OK;
        });
    }

    @Implementation
    protected int registerHotPoint(BluetoothLeControl ble, HotPointCodeClass codeClass) {
        return onSessionOk(h -> h.setCodes(codeClass));
    }

    @Implementation
    protected int getHotPointInfo(BluetoothLeControl ble, HotPointBasicInfo basicInfo) {
        return onSessionOk(h -> basicInfo.setDataFromBytes(h.basicInfoReply()));
    }

    @Implementation
    protected int getHotPointNetworkInfo(BluetoothLeControl ble, HotPointNetworkInfo networkInfo) {
        return onSessionOk(h -> networkInfo.setDataFromBytes(h.networkInfoReply()));
    }

    @Implementation
    protected int setHotPointInfo(BluetoothLeControl ble, HotPointBasicInfo basicInfo) {
        return onSessionOk(h -> {
            h.settings = basicInfo.getDataBytes();
            long time = DataFormatUtils.BytesToLong(h.settings, 0, 4);
            // a frame without a time (0) leaves the clock running
            if (time != 0) {
                h.setClock(time);
            }
        });
    }

    @Implementation
    protected int setHotPointWifiInfo(BluetoothLeControl ble, HotPointWifiInfo wifiInfo) {
        return onSessionOk(h -> h.storeWifi(wifiInfo));
    }

    @Implementation
    protected int setHotPointTargetServer(BluetoothLeControl ble, TargetServerInfo targetServerInfo) {
        return onSessionOk(h -> h.serverBlock = targetServerInfo.getDataBytes());
    }

    @Implementation
    protected int setHotPointIP(BluetoothLeControl ble, HotPointIPInfo ipInfo) {
        return onSessionOk(h -> h.ipBlock = ipInfo.getDataBytes());
    }

    /** Each 7-byte entry adds (0) or removes (1) one lock MAC. */
    @Implementation
    protected int setConnectLockMac(BluetoothLeControl ble, HotPointConnectLocksInfo connectLocksInfo) {
        return onSessionOk(h -> {
            for (int i = 0; i < connectLocksInfo.getLockMacCount(); i++) {
                byte[] entry = connectLocksInfo.getLockMacBytes(i);
                byte[] mac = Arrays.copyOfRange(entry, 1, 7);
                h.lockMacs.removeIf(m -> Arrays.equals(m, mac));
                if (entry[0] == 0) {
                    h.lockMacs.add(mac);
                }
            }
        });
    }

    /** Settings, network and lock list back to a new device's; codes, serial and factory time stay. */
    @Implementation
    protected int reset(BluetoothLeControl ble) {
        return onSessionOk(HotPoint::clearSettings);
    }

    /** The device restarts: its session ends, so the next call needs a new handshake. */
    @Implementation
    protected int restart(BluetoothLeControl ble, int restartType) {
        return on(session(), h -> {
            if (RestartEnum.fromInt(restartType) == null) {
                return BAD_INPUT;
            }
            h.session = false;
            return OK;
        });
    }

    /** The device takes up to its 128-byte buffer. */
    @Implementation
    protected int transmission(BluetoothLeControl ble, TransmissionData transmissionData) {
        return on(session(), h -> {
            int len = transmissionData.getLen();
            if (len <= 0 || len > 128 || transmissionData.getData() == null || transmissionData.getData().length < len) {
                return BAD_INPUT;
            }
            return OK;
        });
    }

    /** The device advertises under the new name from now on. */
    @Implementation
    protected int setBleName(BluetoothLeControl ble, HotPointBleNameInfo bleNameInfo) {
        return on(session(), h -> {
            byte[] name = bleNameInfo.getNameBytes();
            if (name.length == 0) {
                return BAD_INPUT;
            }
            shadowOf(BluetoothLeControl.getmBluetoothDevice()).setName(new String(name, StandardCharsets.UTF_8));
            return OK;
        });
    }

    /** A ping needs a network: it succeeds once the device has a Wi-Fi network and a server. */
    @Implementation
    protected int ping(BluetoothLeControl ble, byte[] ip) {
        return on(session(), h -> h.online() ? OK : REFUSED);
    }

    @Implementation
    protected int setSerialId(BluetoothLeControl ble, HotPointCodeClass codeClass, long serialId) {
        return onCodesOk(codeClass, h -> h.serialId = (int) serialId);
    }

    @Implementation
    protected int setFactoryTime(BluetoothLeControl ble, HotPointCodeClass codeClass, long factoryTime) {
        return onCodesOk(codeClass, h -> h.factoryTime = factoryTime);
    }

    /** Back to factory state: default codes, settings cleared, the factory time given. */
    @Implementation
    protected int resetFactory(BluetoothLeControl ble, HotPointCodeClass codeClass, long factoryTime) {
        return onCodesOk(codeClass, h -> {
            h.setCodes(new HotPointCodeClass());
            h.clearSettings();
            h.factoryTime = factoryTime;
        });
    }
}
