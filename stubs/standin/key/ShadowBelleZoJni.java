/*
 * Stand-in for the key native library behind com.bellezo.sdk.jni.BelleZoJni (not available on
 * this JVM), speaking to the simulated keys of KeyDevices: the key is the one at the MAC the BLE
 * link is connected to. connect checks the key's codes and hands out a session key that every
 * later call must carry. readKeyEvents gives 12-byte records for type 0 and 33-byte records with
 * the task otherwise. Return codes: 1 success, 0 no device on the link, 2 refused (codes or
 * session), 3 bad input.
 */
package standin.key;

import com.bellezo.sdk.ble.BluetoothLeControl;
import com.bellezo.sdk.data.AuxiliaryKeyInfo;
import com.bellezo.sdk.data.BlackListKeyInfo;
import com.bellezo.sdk.data.KeyBasicInfo;
import com.bellezo.sdk.data.KeyEventInfo;
import com.bellezo.sdk.data.OnlineOpenInfo;
import com.bellezo.sdk.data.SettingKeyInfo;
import com.bellezo.sdk.data.SystemCodeKeyInfo;
import com.bellezo.sdk.data.UserKeyInfo;
import com.bellezo.sdk.jni.BelleZoJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

@Implements(BelleZoJni.class)
public class ShadowBelleZoJni {
    private static final int OK = 1, NO_LINK = 0, REFUSED = 2, BAD_INPUT = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static KeyDevices.Key device(BluetoothLeControl ble) {
        String mac = ble == null ? null : ble.getConnectDevice();
        return mac == null ? null : KeyDevices.get(mac);
    }

    private static int fail(BluetoothLeControl ble) {
        return device(ble) == null ? NO_LINK : REFUSED;
    }

    /**
     * Runs op under the lock of the key on the link and answers its code, if info carries the
     * session key the key handed out; else the failure code.
     */
    private static int onSession(BluetoothLeControl ble, KeyBasicInfo info, ToIntFunction<KeyDevices.Key> op) {
        KeyDevices.Key k = device(ble);
        if (k == null || k.session == null || !Arrays.equals(k.session, info.getTrancKey())) {
            return fail(ble);
        }
        synchronized (k) {
            return op.applyAsInt(k);
        }
    }

    /** onSession for an op that cannot fail. */
    private static int onSessionOk(BluetoothLeControl ble, KeyBasicInfo info, Consumer<KeyDevices.Key> op) {
        return onSession(ble, info, k -> {
            op.accept(k);
            return OK;
        });
    }

    @Implementation
    protected String version() {
        return "standin-key-1";
    }

    @Implementation
    protected int connect(BluetoothLeControl ble, KeyBasicInfo info) {
        KeyDevices.Key k = device(ble);
        if (k == null) {
            return NO_LINK;
        }
        synchronized (k) {
            if (!k.codesMatch(info)) {
                k.session = null;
                return REFUSED;
            }
            k.session = new byte[16];
            RANDOM.nextBytes(k.session);
            info.setTrancKey(k.session.clone());
            k.read(info);
            return OK;
        }
    }

    @Implementation
    protected int registerKey(BluetoothLeControl ble, KeyBasicInfo info) {
        return onSessionOk(ble, info, k -> {
            k.regCode = info.getRegCode().clone();
            k.sysCode = info.getSysCode().clone();
        });
    }

    @Implementation
    protected int getKeyInfo(BluetoothLeControl ble, KeyBasicInfo info) {
        return onSessionOk(ble, info, k -> k.read(info));
    }

    /** The key becomes blank: programming and events cleared, codes kept. */
    @Implementation
    protected int resetKey(BluetoothLeControl ble, KeyBasicInfo info) {
        return onSessionOk(ble, info, k -> {
            k.blank();
            k.events.clear();
        });
    }

    private static int program(BluetoothLeControl ble, KeyBasicInfo info, byte[] data) {
        return onSession(ble, info, k -> {
            if (data == null) {
                return BAD_INPUT;
            }
            k.program(info, data);
            return OK;
        });
    }

    @Implementation
    protected int settingKey(BluetoothLeControl ble, KeyBasicInfo info, SettingKeyInfo settingKeyInfo) {
        return program(ble, info, settingKeyInfo == null ? null : settingKeyInfo.getData());
    }

    @Implementation
    protected int systemCodeKey(BluetoothLeControl ble, KeyBasicInfo info, SystemCodeKeyInfo systemCodeKeyInfo) {
        return program(ble, info, systemCodeKeyInfo == null ? null : systemCodeKeyInfo.getData());
    }

    @Implementation
    protected int engineerKey(BluetoothLeControl ble, KeyBasicInfo info) {
        return program(ble, info, new byte[0]);
    }

    @Implementation
    protected int emergencyKey(BluetoothLeControl ble, KeyBasicInfo info) {
        return program(ble, info, new byte[0]);
    }

    @Implementation
    protected int eventKey(BluetoothLeControl ble, KeyBasicInfo info) {
        return program(ble, info, new byte[0]);
    }

    @Implementation
    protected int readLockIdKey(BluetoothLeControl ble, KeyBasicInfo info) {
        return program(ble, info, new byte[0]);
    }

    @Implementation
    protected int readLockNumberKey(BluetoothLeControl ble, KeyBasicInfo info) {
        return program(ble, info, new byte[0]);
    }

    @Implementation
    protected int blackListKey(BluetoothLeControl ble, KeyBasicInfo info, BlackListKeyInfo blackListKeyInfo) {
        byte[] list = blackListKeyInfo == null ? null : blackListKeyInfo.getBlackList();
        return program(ble, info, list == null || list.length != 20 ? null : list);
    }

    @Implementation
    protected int auxiliaryKey(BluetoothLeControl ble, KeyBasicInfo info, AuxiliaryKeyInfo auxiliaryKeyInfo) {
        return program(ble, info, auxiliaryKeyInfo == null ? null : auxiliaryKeyInfo.getData());
    }

    @Implementation
    protected int advancedKey(BluetoothLeControl ble, KeyBasicInfo info, AuxiliaryKeyInfo auxiliaryKeyInfo) {
        return program(ble, info, auxiliaryKeyInfo == null ? null : auxiliaryKeyInfo.getData());
    }

    @Implementation
    protected int electricity(BluetoothLeControl ble, KeyBasicInfo info) {
        return program(ble, info, new byte[0]);
    }

    /**
     * Writes the parts of UserKeyInfo.getData() one by one, telling progressBack of each. The
     * temporary opens are added to those held unless their clean flag is set; the clean flag of
     * the app opens drops those granted online.
     */
    @Implementation
    protected int userKey(BluetoothLeControl ble, KeyBasicInfo info, UserKeyInfo userKeyInfo) {
        int ret = program(ble, info, new byte[0]);
        if (ret != OK) {
            return ret;
        }
        if (userKeyInfo == null) {
            return BAD_INPUT;
        }
        KeyDevices.Key k = device(ble);
        byte[][] parts = userKeyInfo.getData();
        for (int i = 0; i < parts.length; i++) {
            synchronized (k) {
                if (i == 0 && parts[0][0] == 1) {
                    k.appOpens.clear();
                }
                boolean add = (i == 5 || i == 6) && parts[0][i - 4] != 1;
                k.userParts[i] = add ? concat(k.userParts[i], parts[i]) : parts[i].clone();
            }
            userKeyInfo.progressBack(i, HexUtil.encodeHexStr(parts[i]), true);
        }
        return OK;
    }

    /** Adds one app open to the user key, after dropping what its clean flags name. */
    @Implementation
    protected int onlineOpen(BluetoothLeControl ble, KeyBasicInfo info, OnlineOpenInfo onlineOpenInfo) {
        return onSession(ble, info, k -> {
            k.program(info, new byte[0]);
            if (onlineOpenInfo == null) {
                return BAD_INPUT;
            }
            byte[] open = onlineOpenInfo.getData();
            if (open[13] == 1) {
                k.appOpens.clear();
            }
            if (open[14] == 1) {
                k.userParts[5] = new byte[0];
            }
            if (open[15] == 1) {
                k.userParts[6] = new byte[0];
            }
            k.appOpens.add(open);
            return OK;
        });
    }

    @Implementation
    protected int readKeyEvents(BluetoothLeControl ble, KeyBasicInfo info, KeyEventInfo keyEventInfo, int type) {
        List<byte[]> records = new ArrayList<>();
        int ret = onSession(ble, info, k -> {
            if (keyEventInfo == null) {
                return BAD_INPUT;
            }
            keyEventInfo.setKeyId(DataFormatUtils.byte2Int(k.keyInfo, 0, 2));
            for (KeyDevices.Event event : k.events) {
                records.add(event.record(type != 0));
            }
            return OK;
        });
        if (ret != OK) {
            return ret;
        }
        // handed on outside the key's lock
        keyEventInfo.setCount(records.size());
        for (int i = 0; i < records.size(); i++) {
            keyEventInfo.setPos(i + 1);
            keyEventInfo.addEvent(records.get(i));
        }
        return OK;
    }

    @Implementation
    protected int cleanKeyEvent(BluetoothLeControl ble, KeyBasicInfo info) {
        return onSessionOk(ble, info, k -> k.events.clear());
    }

    /** A report is the 11-byte event record the key put after the frame's marker byte. */
    @Implementation
    protected int keyReport(BluetoothLeControl ble, KeyBasicInfo info, byte[] report, int length, KeyEventInfo keyEventInfo) {
        if (device(ble) == null) {
            return NO_LINK;
        }
        if (report == null || length < 11 || report.length < length || keyEventInfo == null) {
            return BAD_INPUT;
        }
        keyEventInfo.addEvent(Arrays.copyOf(report, 11));
        return OK;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
