package standin.lock;

// Stand-in for the door locks and keypads that the native library bleLogicLock talks to: each
// simulated device keeps its state in memory, keyed by MAC, as the bytes the data classes give.

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rayo.logicsdk.bean.LockCodeClass;
import rayo.logicsdk.bean.LockEventEnum;
import rayo.logicsdk.bean.LockStatusEnum;
import rayo.logicsdk.data.LockBasicInfo;
import rayo.logicsdk.data.LockEventData;
import rayo.logicsdk.utils.AesUtils;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.HmacUtils;
import rayo.logicsdk.utils.RC4Utils;

import standin.world.Devices;

public class LockDevices {

    /** Marker byte of a report frame pushed by a lock. */
    static final byte REPORT = 0x52;

    private static final Devices<Device> DEVICES = new Devices<>();

    static Device get(String mac) {
        return DEVICES.get(mac, Device::new);
    }

    /** A card is held to the cylinder of the lock with this MAC (world line "card MAC HEXID"). */
    public static void card(String mac, String hexId) {
        byte[] frame = get(mac).card(hexId);
        if (frame != null) {
            standin.world.BleWorld.notify(mac, frame);
        }
    }

    static class Device {
        final String mac;
        byte[] sysCode = LockCodeClass.DEFINE_SYS_CODE;
        byte[] regCode = LockCodeClass.DEFINE_REG_CODE;
        byte[] registerCode = LockCodeClass.DEFINE_REGISTER_CODE;
        byte[] ivCode = LockCodeClass.DEFINE_IV_CODE;
        long clockOffset = 0;
        byte[] timezone = {8, 0};
        byte[] dst = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        long factoryTime = 0;
        int serialId = 0;
        /** Settable basic info by field, as LockBasicInfo's get...Bytes give it. */
        final Map<String, byte[]> info = new LinkedHashMap<>();
        byte[] office;
        byte[] hotPoint;
        byte[] keyboard;
        /** SystemClock.uptimeMillis() until which the tongue stands open after an open. */
        long openUntil;
        final int[] readerSerial = new int[2];
        final List<byte[]> calendar = new ArrayList<>();
        final Map<String, byte[]> permissions = new LinkedHashMap<>();
        final Map<String, byte[]> blacklist = new LinkedHashMap<>();
        final List<byte[]> events = new ArrayList<>();
        byte[] userId = new byte[6];
        boolean readingCard;

        Device(String mac) {
            this.mac = mac;
        }

        synchronized boolean codesMatch(LockCodeClass c) {
            return c != null && Arrays.equals(c.getSysCode(), sysCode) && Arrays.equals(c.getRegCode(), regCode)
                    && Arrays.equals(c.getRegisterCode(), registerCode) && Arrays.equals(c.getIvCode(), ivCode);
        }

        synchronized void setCodes(LockCodeClass c) {
            sysCode = c.getSysCode();
            regCode = c.getRegCode();
            registerCode = c.getRegisterCode();
            ivCode = c.getIvCode();
        }

        long now() {
            return System.currentTimeMillis() + clockOffset;
        }

        /** The MAC as six bytes in reading order. */
        byte[] macBytes() {
            return HexUtil.decodeHex(mac.replace(":", "").toCharArray());
        }

        synchronized void addEvent(LockEventData.EventModeEnum mode, byte[] id, LockEventEnum type) {
            byte[] record = new byte[12];
            record[0] = mode.toByte();
            System.arraycopy(id, 0, record, 1, 6);
            record[7] = type.toByte();
            System.arraycopy(DataFormatUtils.longToByteArray(now() / 1000, 4), 0, record, 8, 4);
            events.add(record);
        }

        /** A BLE or pin code open: the tongue stands open for the auto-lock time (5 s when it is 0). */
        synchronized void open() {
            LockBasicInfo basic = new LockBasicInfo();
            if (info.containsKey("autoLock")) {
                basic.setAutoLockTimeSecFromBytes(info.get("autoLock"));
            }
            int seconds = basic.getAutoLockTimeSec();
            openUntil = SystemClock.uptimeMillis() + (seconds == 0 ? 5 : seconds) * 1000L;
        }

        /** 4 bytes as LockStatusData reads them: cylinder, tongue, handle, magnetism; the tongue moves. */
        synchronized byte[] status() {
            byte closed = LockStatusEnum.CLOSE_ENUM.toByte();
            byte tongue = SystemClock.uptimeMillis() < openUntil ? LockStatusEnum.OPEN_ENUM.toByte() : closed;
            return new byte[]{closed, tongue, closed, closed};
        }

        /** 6 bytes: event count, then the last event's time in seconds. */
        synchronized byte[] eventCount() {
            byte[] bytes = new byte[6];
            System.arraycopy(DataFormatUtils.intToByteArray(events.size(), 2), 0, bytes, 0, 2);
            if (!events.isEmpty()) {
                System.arraycopy(events.get(events.size() - 1), 8, bytes, 2, 4);
            }
            return bytes;
        }

        synchronized byte[] card(String hexId) {
            if (!readingCard) {
                return null;
            }
            readingCard = false;
            byte[] frame = new byte[20];
            frame[0] = REPORT;
            System.arraycopy(DataFormatUtils.longToByteArray(now() / 1000, 4), 0, frame, 1, 4);
            frame[5] = LockEventEnum.READ_CARD_ID_ENUM.toByte();
            byte[] id = HexUtil.decodeHex(String.format("%8s", hexId).replace(' ', '0').toCharArray());
            System.arraycopy(id, id.length - 4, frame, 7, 4);
            return frame;
        }

        /**
         * Checks a pin made by BleLockSdk.createPincode for this lock (device id = serial id as 4
         * bytes, MAC bytes in reading order, its factory time and codes), given as the decimal
         * digits right-padded with '0' to 12 hex digits. True when it decodes and has not expired.
         */
        synchronized boolean checkPin(byte[] pin) {
            String digits = HexUtil.encodeHexStr(pin);
            for (int len = 1; len <= 8 && len <= digits.length(); len++) {
                if (!digits.substring(len).matches("0*") || !digits.substring(0, len).matches("[0-9]+")) {
                    continue;
                }
                long value = Long.parseLong(digits.substring(0, len));
                if (value <= 0xFFFFFF && pinValid(value)) {
                    return true;
                }
            }
            return false;
        }

        private boolean pinValid(long value) {
            try {
                byte[] deviceId = DataFormatUtils.intToByteArray(serialId, 4);
                String macHex = HexUtil.encodeHexStr(deviceId)
                        + HexUtil.encodeHexStr(DataFormatUtils.longToByteArray(factoryTime, 4))
                        + HexUtil.encodeHexStr(macBytes());
                String date = new SimpleDateFormat("yyyyMMdd").format(new Date(now()));
                String hash = HmacUtils.hmacSHA256(HexUtil.decodeHex(macHex.toCharArray()),
                        HexUtil.decodeHex(date.toCharArray()));
                byte[] encoded = {(byte) value, (byte) (value >> 8), (byte) (value >> 16)};
                byte[] tail = RC4Utils.encode(encoded, HexUtil.decodeHex(hash.toCharArray()));
                String head = HexUtil.encodeHexStr(Arrays.copyOfRange(tail, 0, 2));
                String mid = HexUtil.encodeHexStr(deviceId) + HexUtil.encodeHexStr(head.getBytes())
                        + HexUtil.encodeHexStr(HexUtil.encodeHexStr(sysCode).getBytes());
                byte sum = 0;
                for (byte b : AesUtils.encrypt(HexUtil.decodeHex(mid.toCharArray()), registerCode, ivCode)) {
                    sum ^= b;
                }
                if (sum != tail[2]) {
                    return false;
                }
                int head16 = DataFormatUtils.byte2Int(tail, 0, 2);
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(now());
                end.set(Calendar.YEAR, end.get(Calendar.YEAR) + ((head16 >> 13) & 1));
                end.set(Calendar.DAY_OF_YEAR, head16 & 0x1FF);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                end.set(Calendar.SECOND, 0);
                end.add(Calendar.HOUR_OF_DAY, Math.min(2 * ((head16 >> 9) & 0xF) + 1, 24));
                return now() <= end.getTimeInMillis();
            } catch (Exception e) {
                return false;
            }
        }
    }
}
