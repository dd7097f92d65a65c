package com.fenmedor.hotpoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmevan.blesdk.bean.EnableEnum;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointNetworkInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Byte layouts of the hot point data classes, on the branches the jobs' replies take. */
public class HotPointLayoutTest {

    /** Fields of the basic info reply appear only when the reply is long enough; the lock list at 59 + 6n bytes. */
    @Test
    public void basicInfoReplyByLength() {
        byte[] reply = new byte[65];
        for (int i = 0; i < 6; i++) {
            reply[4 + i] = (byte) (0xA0 + i);
            reply[54 + i] = (byte) (0x10 + i);
        }
        reply[44] = EnableEnum.ENABLE_ENUM.toByte();
        reply[53] = 1;

        HotPointBasicInfo full = new HotPointBasicInfo();
        full.setDataFromBytes(reply);
        assertEquals("A5:A4:A3:A2:A1:A0", full.getMac());
        assertEquals(EnableEnum.ENABLE_ENUM, full.getBeep());
        assertEquals(Arrays.asList("10:11:12:13:14:15\n"), full.getConnectLocksMac());

        HotPointBasicInfo noList = new HotPointBasicInfo();
        noList.setDataFromBytes(Arrays.copyOf(reply, 60));
        assertTrue(noList.getConnectLocksMac().isEmpty());

        HotPointBasicInfo noBeep = new HotPointBasicInfo();
        noBeep.setDataFromBytes(Arrays.copyOf(reply, 45));
        assertEquals(EnableEnum.UN_SET_ENUM, noBeep.getBeep());
        assertEquals("A5:A4:A3:A2:A1:A0", noBeep.getMac());

        HotPointBasicInfo tooShort = new HotPointBasicInfo();
        tooShort.setDataFromBytes(Arrays.copyOf(reply, 43));
        assertEquals("", tooShort.getMac());
    }

    /** Timezone and DST go out at 20-25 of the settings frame and come back at 46-51 of the reply unchanged
     * (mid-month Wednesdays, so the week of month is the same in every year and locale). */
    @Test
    public void timezoneAndDstSurviveTheRoundTrip() {
        HotPointBasicInfo sent = new HotPointBasicInfo();
        sent.setTimezone(new HotPointBasicInfo.Timezone(-8, 30));
        sent.setDST(new HotPointBasicInfo.DST(new GregorianCalendar(2024, Calendar.MARCH, 13).getTime(),
                new GregorianCalendar(2024, Calendar.NOVEMBER, 13).getTime()));
        byte[] frame = sent.getDataBytes();
        assertArrayEquals(new byte[]{(byte) 0xF8, 30}, Arrays.copyOfRange(frame, 20, 22));

        byte[] reply = new byte[52];
        System.arraycopy(frame, 20, reply, 46, 6);
        HotPointBasicInfo read = new HotPointBasicInfo();
        read.setDataFromBytes(reply);
        assertArrayEquals(Arrays.copyOfRange(frame, 20, 26), Arrays.copyOfRange(read.getDataBytes(), 20, 26));
    }

    /** Length bytes above the field widths are cut to 32 (SSID) and 128 (password); octets read unsigned. */
    @Test
    public void networkInfoClampsLengthsAndReadsOctetsUnsigned() {
        byte[] reply = new byte[193];
        reply[9] = (byte) 192;
        reply[28] = (byte) 0xFF;
        reply[29] = (byte) 0xFF;
        Arrays.fill(reply, 33, 193, (byte) 'x');
        HotPointNetworkInfo info = new HotPointNetworkInfo();
        info.setDataFromBytes(reply);
        assertEquals("192.0.0.0", info.getTargetServerInfo().getTargetServerIP());
        assertEquals(32, info.getHotPointWifiInfo().getSSID().length());
        assertEquals(128, info.getHotPointWifiInfo().getPassword().length());
    }
}
