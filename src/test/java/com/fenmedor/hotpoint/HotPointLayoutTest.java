package com.fenmedor.hotpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmevan.blesdk.bean.EnableEnum;
import com.belmevan.blesdk.data.HotPointBasicInfo;
import com.belmevan.blesdk.data.HotPointNetworkInfo;

import org.junit.Test;

import java.util.Arrays;

/** Byte layouts of the hot point data classes, on the branches the jobs' replies take. */
public class HotPointLayoutTest {

    /** Fields of the basic info reply appear only when the reply is long enough; the lock list at 54 + 6n bytes. */
    @Test
    public void basicInfoReplyByLength() {
        byte[] reply = new byte[60];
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
        assertEquals(Arrays.asList("10:11:12:13:14:15"), full.getConnectLocksMac());
        // read again, as after a refresh: the list is the reply's, not added to
        full.setDataFromBytes(reply);
        assertEquals(Arrays.asList("10:11:12:13:14:15"), full.getConnectLocksMac());

        HotPointBasicInfo noList = new HotPointBasicInfo();
        noList.setDataFromBytes(Arrays.copyOf(reply, 57));
        assertTrue(noList.getConnectLocksMac().isEmpty());

        HotPointBasicInfo noBeep = new HotPointBasicInfo();
        noBeep.setDataFromBytes(Arrays.copyOf(reply, 45));
        assertEquals(EnableEnum.UN_SET_ENUM, noBeep.getBeep());
        assertEquals("A5:A4:A3:A2:A1:A0", noBeep.getMac());

        HotPointBasicInfo tooShort = new HotPointBasicInfo();
        tooShort.setDataFromBytes(Arrays.copyOf(reply, 43));
        assertEquals("", tooShort.getMac());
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
