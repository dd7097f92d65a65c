/*
 * Checks the lock SDK's byte encodings directly, with no host or module. An office time zone is
 * written and read back, and report and event records are parsed from fixed hex. Hot point and
 * keypad frames are built to show where fields land and how long names are cut.
 */
package com.fenmedor.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import rayo.logicsdk.bean.EnableEnum;
import rayo.logicsdk.bean.LockEventEnum;
import rayo.logicsdk.data.LockEventData;
import rayo.logicsdk.data.LockHotPointData;
import rayo.logicsdk.data.LockKeyboardData;
import rayo.logicsdk.data.LockOfficeData;
import rayo.logicsdk.data.LockReportData;
import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.HexUtil;

/** The byte layouts the lock stand-in and the lock SDK exchange. */
public class LockLayoutTest {

    @Test
    public void officeTimezoneSurvivesItsFiveBytes() {
        LockOfficeData.OfficeTimezone zone = new LockOfficeData.OfficeTimezone();
        zone.getFrom().setTime(480);
        zone.getTo().setTime(1050);
        zone.setSa(false);
        byte[] bytes = zone.toBytes();
        assertEquals(0x3F, bytes[1]);
        // A fresh zone reads the bytes back, so from, to and sa must all survive the five-byte
        // form.
        LockOfficeData.OfficeTimezone back = new LockOfficeData.OfficeTimezone();
        back.fromBytes(bytes);
        assertEquals(480, back.getFrom().getTime());
        assertEquals(1050, back.getTo().getTime());
        assertFalse(back.isSa());
    }

    @Test
    public void reportAndEventRecords() {
        LockReportData report = new LockReportData();
        // The first four bytes 10 00 00 00 are read little-endian as 16 seconds, hence
        // Date(16000); the last four bytes come back as the card id 01020304.
        report.setReportFromBytes(HexUtil.decodeHex("10000000290001020304".toCharArray()));
        assertEquals(new Date(16000), report.getReportTime());
        assertEquals(LockEventEnum.READ_CARD_ID_ENUM, report.getLockEventEnum());
        assertEquals("01020304", report.getCardId());

        List<Integer> positions = new ArrayList<>();
        // The overrides fix the start position at 4 and record each position handed to
        // getLockEvent.
        LockEventData events = new LockEventData() {
            @Override
            public int getLockEventFromPos(int nEventCount, Date lastEventPos) {
                return 4;
            }

            @Override
            public void getLockEvent(int nEventCount, int nPos, EventData curr) {
                positions.add(nPos);
            }
        };
        events.setLockEventCountFromBytes(HexUtil.decodeHex("050010000000".toCharArray()));
        assertEquals(5, events.getEventCount());
        // Fetches the start position through getLockEventFromPos, so the record parsed next is
        // delivered with nPos 4.
        events.getLockEventPos();
        // After a leading byte come the six-byte id 000012345678, the mode byte and a
        // little-endian time in seconds: FF 00 00 00 is 255 s, hence Date(255000).
        events.setLockEventFromBytes(HexUtil.decodeHex("0300001234567802FF000000".toCharArray()));
        LockEventData.EventData event = events.getEventData().get(0);
        assertEquals("000012345678", event.getId());
        assertEquals(LockEventData.EventModeEnum.PIN_CODE_ENUM, event.getEventModeEnum());
        assertEquals(new Date(255000), event.getEventTime());
        assertEquals(List.of(4), positions);
    }

    @Test
    public void hotPointAndKeypadFrames() {
        byte[] frame = new byte[31];
        // The last connect time is written as four bytes at offset 21, in seconds, and read back
        // in milliseconds.
        System.arraycopy(DataFormatUtils.longToByteArray(1765000000L, 4), 0, frame, 21, 4);
        LockHotPointData hotPoint = new LockHotPointData();
        hotPoint.fromBytes(frame);
        assertEquals(new Date(1765000000000L), hotPoint.getLastConnectTime());

        // Names longer than their 20-byte fields are cut to the field and leave the next bytes alone.
        hotPoint.setHotPointBleName("Hot point at the main entrance");
        hotPoint.setEnableSyncOfficeMode(EnableEnum.ENABLE_ENUM);
        byte[] bytes = hotPoint.toBytes();
        // The hot point name occupies bytes 1 to 20 and the sync-office-mode flag is byte 26.
        assertEquals("Hot point at the mai", new String(bytes, 1, 20));
        assertEquals(EnableEnum.ENABLE_ENUM.toByte(), bytes[26]);
        LockKeyboardData keypad = new LockKeyboardData();
        keypad.setConnectLockBleMac("AA:BB:CC:00:00:01");
        keypad.setConnectLockBleName("Lock at the main entrance");
        keypad.setBeep(EnableEnum.ENABLE_ENUM);
        bytes = keypad.getKeyboardInfoToBytes();
        // In the keypad frame the lock name occupies bytes 6 to 25, and beep is byte 26, the same
        // offset as the hot point flag above.
        assertEquals("Lock at the main ent", new String(bytes, 6, 20));
        assertEquals(EnableEnum.ENABLE_ENUM.toByte(), bytes[26]);
    }
}
