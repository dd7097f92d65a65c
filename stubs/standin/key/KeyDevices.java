package standin.key;

// Stand-in for the smart keys that the key SDK's native library talks to: each simulated key keeps
// its codes, its programming (as the bytes KeyBasicInfo.getKeyInfo() and the info objects give)
// and its event log in memory, keyed by MAC. Turning a key in a lock (world line
// "key-use MAC LOCKID GROUPID") logs an event by its programming; a verify or trace key also
// pushes a report frame to the phone.

import com.bellezo.sdk.data.KeyBasicInfo;
import com.bellezo.sdk.data.KeyEventType;
import com.bellezo.sdk.data.KeyType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.TimeUtils;

import standin.world.Devices;

public class KeyDevices {

    /** Marker byte of a report frame pushed by a key. */
    static final byte REPORT = 0x4B;

    private static final Devices<Key> DEVICES = new Devices<>();

    static Key get(String mac) {
        return DEVICES.get(mac, Key::new);
    }

    /** The key with this MAC is turned in lock lockId of group groupId (decimal). */
    public static void use(String mac, String lockId, String groupId) {
        byte[] frame = get(mac).use(Integer.parseInt(lockId), Integer.parseInt(groupId), new Date());
        if (frame != null) {
            standin.world.BleWorld.notify(mac, frame);
        }
    }

    /** One logged event. */
    static class Event {
        final int keyId, lockId;
        final byte type, event;
        final byte[] time, taskId;

        Event(int keyId, byte type, int lockId, byte[] time, byte event, byte[] taskId) {
            this.keyId = keyId;
            this.type = type;
            this.lockId = lockId;
            this.time = time;
            this.event = event;
            this.taskId = taskId;
        }

        /** 12 bytes: keyId, type, lockId, time, event; or 33: taskId, lockId, time, event. */
        byte[] record(boolean withTask) {
            byte[] r = new byte[withTask ? 33 : 12];
            int at = withTask ? 24 : 3;
            if (withTask) {
                System.arraycopy(taskId, 0, r, 0, 24);
            } else {
                System.arraycopy(DataFormatUtils.intToByteArray(keyId, 2), 0, r, 0, 2);
                r[2] = type;
            }
            System.arraycopy(DataFormatUtils.intToByteArray(lockId, 2), 0, r, at, 2);
            System.arraycopy(time, 0, r, at + 2, 6);
            r[at + 8] = event;
            return r;
        }
    }

    static class Key {
        byte[] regCode = KeyBasicInfo.DEFINE_REG_CODE;
        byte[] sysCode = KeyBasicInfo.DEFINE_SYS_CODE;
        byte[] session;
        final String version = "K1.00";
        final byte[] serial = new byte[8];
        final int power = 100;
        byte[] keyInfo, issueTime, beginTime, endTime, taskId, data;
        // user key parts as UserKeyInfo.getData() gives them, and OnlineOpenInfo.getData() records
        byte[][] userParts;
        final List<byte[]> appOpens = new ArrayList<>();
        final List<Event> events = new ArrayList<>();

        Key(String mac) {
            byte[] m = HexUtil.decodeHex(mac.replace(":", "").toCharArray());
            System.arraycopy(m, 0, serial, 0, Math.min(8, m.length));
            blank();
        }

        /** Programming and parts as a new, blank key has them. */
        void blank() {
            keyInfo = new KeyBasicInfo().getKeyInfo();
            issueTime = new byte[5];
            beginTime = new byte[5];
            endTime = new byte[5];
            taskId = new byte[24];
            data = new byte[0];
            userParts = new byte[7][0];
            appOpens.clear();
        }

        boolean codesMatch(KeyBasicInfo info) {
            return Arrays.equals(regCode, info.getRegCode()) && Arrays.equals(sysCode, info.getSysCode());
        }

        /** The key is programmed as info gives it; data is what its type carries. */
        void program(KeyBasicInfo info, byte[] data) {
            if (info.getType() != (byte) keyInfo[2]) {
                blank();
            }
            keyInfo = info.getKeyInfo();
            issueTime = info.getKeyIssueTime().clone();
            beginTime = info.getBeginTime().clone();
            endTime = info.getEndTime().clone();
            taskId = info.getTaskId();
            this.data = data.clone();
        }

        /** Fills info with what the key holds. */
        void read(KeyBasicInfo info) {
            info.setKeyId(DataFormatUtils.byte2Int(keyInfo, 0, 2));
            info.setType(keyInfo[2]);
            info.setGroupId(DataFormatUtils.byte2Int(keyInfo, 3, 2));
            info.setVerifyDay(DataFormatUtils.byte2Int(keyInfo, 6, 2));
            info.setIsBleOnline(keyInfo[8]);
            info.setKeyIssueTime(issueTime.clone());
            info.setBeginTime(beginTime.clone());
            info.setEndTime(endTime.clone());
            info.setTaskId(taskId.clone());
            info.setVersion(version);
            info.setSerial(serial.clone());
            info.setPower(power);
        }

        /** Logs the turn in a lock; gives the report frame to push, or null. */
        synchronized byte[] use(int lockId, int groupId, Date now) {
            int keyId = DataFormatUtils.byte2Int(keyInfo, 0, 2);
            KeyType type = KeyType.fromInt(keyInfo[2]);
            KeyEventType event;
            if (type == null || type == KeyType.BLANK_KEY) {
                event = KeyEventType.NO_PRIVILEGE_TO_OPEN_THE_LOCK;
            } else if (!within(now, beginTime, endTime)) {
                event = KeyEventType.OUTSIDE_THE_VALIDITY;
            } else {
                switch (type) {
                    case USER_KEY:
                        event = userOpen(lockId, groupId, now);
                        break;
                    case CONSTRUCTION_KEY:
                    case EMERGENCY_KEY:
                    case ADVANCED_KEY:
                        event = KeyEventType.OPEN_SUCCESSFULLY;
                        break;
                    case VERIFY_KEY:
                        event = KeyEventType.READ_LOCK_ID;
                        break;
                    case TRACE_KEY:
                        event = KeyEventType.READ_LOCK_NUMBER;
                        break;
                    case ELECTRICITY_KEY:
                        event = KeyEventType.READ_LOCK_ELECTRICITY;
                        break;
                    case BLACKLIST_KEY:
                        event = listed(lockId) ? KeyEventType.SET_SUCCESSFULLY : KeyEventType.NO_PRIVILEGE_TO_OPEN_THE_LOCK;
                        break;
                    default:
                        event = KeyEventType.SET_SUCCESSFULLY;
                }
            }
            byte[] time = HexUtil.decodeHex(TimeUtils.dateToNotYMDHMS(now).toCharArray());
            events.add(new Event(keyId, keyInfo[2], lockId, time, event.toByte(), taskId));
            if (event != KeyEventType.READ_LOCK_ID && event != KeyEventType.READ_LOCK_NUMBER) {
                return null;
            }
            // The report: marker, then an 11-byte record (keyId, what was read, event), zero-padded.
            // A verify key reads lockId and groupId, a trace key the lock number (both as 4 bytes).
            byte[] frame = new byte[20];
            frame[0] = REPORT;
            System.arraycopy(DataFormatUtils.intToByteArray(keyId, 2), 0, frame, 1, 2);
            int width = event == KeyEventType.READ_LOCK_ID ? 2 : 4;
            System.arraycopy(DataFormatUtils.intToByteArray(lockId, width), 0, frame, 3, width);
            System.arraycopy(DataFormatUtils.intToByteArray(groupId, width), 0, frame, 3 + width, width);
            frame[11] = event.toByte();
            return frame;
        }

        /** A blacklist key serves the locks its 20 bytes list, two bytes each (0 and 0xFFFF: none). */
        private boolean listed(int lockId) {
            for (int i = 0; i + 2 <= data.length; i += 2) {
                int id = DataFormatUtils.byte2Int(data, i, 2);
                if (id == lockId && id != 0 && id != 0xFFFF) {
                    return true;
                }
            }
            return false;
        }

        private KeyEventType userOpen(int lockId, int groupId, Date now) {
            KeyEventType denied = KeyEventType.NO_PRIVILEGE_TO_OPEN_THE_LOCK;
            byte[] opens = userParts[4];
            for (int i = 0; i + 4 <= opens.length; i += 4) {
                if (DataFormatUtils.byte2Int(opens, i + 1, 2) == (opens[i] == 1 ? groupId : lockId)) {
                    if (inZone(opens[i + 3] & 0xFF, now)) {
                        return KeyEventType.OPEN_SUCCESSFULLY;
                    }
                    denied = KeyEventType.ACCESS_DENIED_OUTSIDE_TIMEZONE;
                }
            }
            byte[] temp = userParts[5];
            int hm = Integer.parseInt(new SimpleDateFormat("HHmm").format(now));
            for (int i = 0; i + 11 <= temp.length; i += 11) {
                if (DataFormatUtils.byte2Int(temp, i + 9, 2) == lockId && !now.after(time(temp, i, 5, 59))
                        && hm >= bcd(temp, i + 5) && hm <= bcd(temp, i + 7)) {
                    return KeyEventType.OPEN_SUCCESSFULLY;
                }
            }
            byte[] timed = userParts[6];
            for (int i = 0; i + 12 <= timed.length; i += 12) {
                if (DataFormatUtils.byte2Int(timed, i + 10, 2) == lockId
                        && within(now, Arrays.copyOfRange(timed, i, i + 5), Arrays.copyOfRange(timed, i + 5, i + 10))) {
                    return KeyEventType.OPEN_SUCCESSFULLY;
                }
            }
            for (byte[] open : appOpens) {
                if (DataFormatUtils.byte2Int(open, 1, 2) == (open[0] == 1 ? groupId : lockId)
                        && within(now, Arrays.copyOfRange(open, 3, 8), Arrays.copyOfRange(open, 8, 13))) {
                    return KeyEventType.OPEN_SUCCESSFULLY;
                }
            }
            return denied;
        }

        /** Zone 0 is any time; otherwise a time slot of the zone must hold today (or today's calendar type) and now. */
        private boolean inZone(int zone, Date now) {
            if (zone == 0) {
                return true;
            }
            byte[] zones = userParts[1];
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
            byte[] calendar = userParts[2];
            String today = TimeUtils.dateToNotYMDHM(now).substring(0, 6);
            for (int i = 0; i + 4 <= calendar.length; i += 4) {
                if (HexUtil.encodeHexStr(Arrays.copyOfRange(calendar, i, i + 3)).equals(today)) {
                    day = 6 + calendar[i + 3];
                }
            }
            int hm = Integer.parseInt(new SimpleDateFormat("HHmm").format(now));
            for (int i = zones.length < 2 ? zones.length : 2 + 2 * zones[1]; i + 8 <= zones.length; i += 8) {
                if ((zones[i] & 0xFF) == zone && (DataFormatUtils.byte2Int(zones, i + 6, 2) & (1 << day)) != 0
                        && hm >= bcd(zones, i + 2) && hm <= bcd(zones, i + 4)) {
                    return true;
                }
            }
            return false;
        }

        private static int bcd(byte[] b, int at) {
            return Integer.parseInt(HexUtil.encodeHexStr(Arrays.copyOfRange(b, at, at + 2)));
        }

        /** BCD yyMMddHHmm at b[at..at+len) as a date, plus the given seconds. */
        private static Date time(byte[] b, int at, int len, int seconds) {
            Date d = TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(Arrays.copyOfRange(b, at, at + len)) + "00");
            return d == null ? null : new Date(d.getTime() + seconds * 1000L);
        }

        /** begin <= now within the minute end names (BCD yyMMddHHmm). */
        private static boolean within(Date now, byte[] begin, byte[] end) {
            Date from = time(begin, 0, 5, 0), to = time(end, 0, 5, 59);
            return from != null && to != null && !now.before(from) && !now.after(to);
        }
    }
}
