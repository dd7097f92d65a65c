/*
 * Turns a KeyBasicInfo read from a key into display-ready values, all taken once in the
 * constructor, with only mac left to setMac afterwards. Times go through readTime, the type
 * becomes its KeyType name when one is known, and the serial becomes a hex string, so callers get
 * strings instead of raw bytes.
 */
package com.bellezo.sdk.bean;

import com.bellezo.sdk.data.KeyBasicInfo;
import com.bellezo.sdk.data.KeyType;

import java.text.SimpleDateFormat;
import java.util.Date;

import rayo.logicsdk.utils.HexUtil;
import rayo.logicsdk.utils.TimeUtils;

/**
 * The key's basic information in readable form: times as "yyyy-MM-dd HH:mm" ("" when unset),
 * the type by its KeyType name and the serial as hex.
 */
public class KeyInfoBean {
    /**
     * Not filled by the constructor; it stays null until setMac is called.
     */
    private String mac;
    private int keyId;
    private String keyType;
    private int groupId;
    private String issueTime;
    private String beginTime;
    private String endTime;
    private String version;
    private String serial;
    private int power;
    private int verifyDay;
    private boolean online;

    public KeyInfoBean(KeyBasicInfo keyBasicInfo) {
        KeyType type = KeyType.fromInt(keyBasicInfo.getType());
        keyId = keyBasicInfo.getKeyId();
        // When KeyType.fromInt knows no constant, the raw number is kept as text: an unknown type
        // 7 gives "7".
        keyType = type != null ? type.name() : String.valueOf(keyBasicInfo.getType());
        groupId = keyBasicInfo.getGroupId();
        issueTime = readTime(keyBasicInfo.getKeyIssueTime());
        beginTime = readTime(keyBasicInfo.getBeginTime());
        endTime = readTime(keyBasicInfo.getEndTime());
        version = keyBasicInfo.getVersion();
        // A null serial becomes the empty string rather than null.
        serial = keyBasicInfo.getSerial() != null ? HexUtil.encodeHexStr(keyBasicInfo.getSerial()) : "";
        power = keyBasicInfo.getPower();
        verifyDay = keyBasicInfo.getVerifyDay();
        // True only when the BLE online flag equals BLE_ONLINE_OPEN; any other value reads as
        // offline.
        online = keyBasicInfo.getIsBleOnline() == KeyBasicInfo.BLE_ONLINE_OPEN;
    }

    // Five BCD bytes yyMMddHHmm
    private static String readTime(byte[] time) {
        // A null array or any length other than 5 gives no date; otherwise "00" is appended to the
        // ten hex digits as seconds, so the parser gets twelve digits.
        Date date = time != null && time.length == 5 ? TimeUtils.dateFromNotYMDHMS(HexUtil.encodeHexStr(time) + "00") : null;
        // Builds a new formatter on each call; a missing date ends up as the empty string.
        return date != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) : "";
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getKeyType() {
        return keyType;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getVersion() {
        return version;
    }

    public String getSerial() {
        return serial;
    }

    public int getPower() {
        return power;
    }

    public int getVerifyDay() {
        return verifyDay;
    }

    public boolean isOnline() {
        return online;
    }
}
