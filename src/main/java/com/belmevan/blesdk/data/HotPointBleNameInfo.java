package com.belmevan.blesdk.data;

import java.nio.charset.StandardCharsets;

/**
 * The BLE name the device advertises. getNameBytes gives the UTF-8 bytes the device stores.
 */
public class HotPointBleNameInfo {
    private String mName = "";

    public void setName(String aName) {
        mName = aName;
    }

    public byte[] getNameBytes() {
        return null == mName ? new byte[0] : mName.getBytes(StandardCharsets.UTF_8);
    }
}
