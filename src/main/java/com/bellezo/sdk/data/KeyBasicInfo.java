/*
 * Collects the settings of one key (codes, identifiers, times, keys and flags) and turns parts of
 * them into fixed-size byte blocks: getCode gives 8 bytes, getKeyInfo gives 9 and getTaskId gives
 * 24, each padded with zeros or cut to length. Most other members only store what the caller sets.
 * The whole object crosses process boundaries as an Android Parcelable, whose write and read
 * orders must match field for field.
 */
package com.bellezo.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import rayo.logicsdk.utils.DataFormatUtils;
import rayo.logicsdk.utils.RandomUtil;

/**
 * 基类信息
 */
public class KeyBasicInfo implements Parcelable {
    // 注册码定义
    public static final byte[] DEFINE_REG_CODE = new byte[]{'1', '1', '1', '1'};
    // 系统码定义
    public static final byte[] DEFINE_SYS_CODE = new byte[]{'6', '6', '6', '6'};
    // 中文
    public static final int ZH = 0x00;
    // 英文
    public static final int EN = 0x01;

    // 蓝牙连接时，在线钥匙定义
    public static final int BLE_ONLINE_OPEN = 0x00;
    // 蓝牙连接时，离线钥匙定义
    public static final int BLE_OFFLINE_OPEN = 0x01;

    // 返回时默认为验证码定义
    public static final int VERIFY_DEFINE = 0x0001;
    // 启用转向
    public static final int ENABLE_TURN = 0x00;
    // 禁用转向
    public static final int DISABLE_TURN = 0x01;

    // 注册码
    private byte[] regCode = DEFINE_REG_CODE;
    // 系统码
    private byte[] sysCode = DEFINE_SYS_CODE;
    // 密码 直接转为byte数组为空，由长度自己定义
    private byte[] code = new byte[16];
    // 语言标记
    private int lang = EN;
    /**
     * Only the low 16 bits of keyId, groupId and verifyDay reach getKeyInfo, as 2-byte fields
     * there; type contributes only its low 8 bits.
     */
    private int keyId = 0x0000;
    private int type = 0;
    private int groupId = 0;
    // 在线或离线钥匙
    private int isBleOnline = BLE_OFFLINE_OPEN;
    /**
     * These array sizes are only defaults; the setters store whatever array they get, and no
     * method here checks the length of these time fields.
     */
    private byte[] keyTime = new byte[7];
    private byte[] keyIssueTime = new byte[5];
    private byte[] beginTime = new byte[5];
    private byte[] endTime = new byte[5];
    // 验证码钥匙才用
    private int verifyDay = 0;
    private String version = "";
    private byte[] serial = new byte[8];
    private int power = 0;
    // 验证码发送
    private int isVerifyDefine = 0;
    // 返回启用转向
    private int isTurnFlag = 1;
    /**
     * sysKey and trancKey are stored and parcelled as given; no method here reads them other than
     * their getters.
     */
    private byte[] sysKey = new byte[16];
    private byte[] trancKey = new byte[16];
    private byte[] taskId = new byte[24];

    public KeyBasicInfo(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    protected KeyBasicInfo(Parcel in) {
        regCode = in.createByteArray();
        sysCode = in.createByteArray();
        code = in.createByteArray();
        lang = in.readInt();
        keyId = in.readInt();
        type = in.readInt();
        groupId = in.readInt();
        isBleOnline = in.readInt();
        keyTime = in.createByteArray();
        keyIssueTime = in.createByteArray();
        beginTime = in.createByteArray();
        endTime = in.createByteArray();
        verifyDay = in.readInt();
        version = in.readString();
        serial = in.createByteArray();
        power = in.readInt();
        isVerifyDefine = in.readInt();
        isTurnFlag = in.readInt();
        sysKey = in.createByteArray();
        trancKey = in.createByteArray();
        taskId = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(regCode);
        dest.writeByteArray(sysCode);
        dest.writeByteArray(code);
        dest.writeInt(lang);
        dest.writeInt(keyId);
        dest.writeInt(type);
        dest.writeInt(groupId);
        dest.writeInt(isBleOnline);
        dest.writeByteArray(keyTime);
        dest.writeByteArray(keyIssueTime);
        dest.writeByteArray(beginTime);
        dest.writeByteArray(endTime);
        dest.writeInt(verifyDay);
        dest.writeString(version);
        dest.writeByteArray(serial);
        dest.writeInt(power);
        dest.writeInt(isVerifyDefine);
        dest.writeInt(isTurnFlag);
        dest.writeByteArray(sysKey);
        dest.writeByteArray(trancKey);
        dest.writeByteArray(taskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyBasicInfo> CREATOR = new Creator<KeyBasicInfo>() {
        @Override
        public KeyBasicInfo createFromParcel(Parcel in) {
            return new KeyBasicInfo(in);
        }

        @Override
        public KeyBasicInfo[] newArray(int size) {
            return new KeyBasicInfo[size];
        }
    };

    /**
     * By default this returns the DEFINE_REG_CODE array itself, so writing into it also changes
     * the public constant and every instance still holding the default.
     */
    public byte[] getRegCode() {
        return regCode;
    }

    public void setRegCode(byte[] regCode) {
        this.regCode = regCode;
    }

    /**
     * The same sharing applies here with DEFINE_SYS_CODE while the default is in place.
     */
    public byte[] getSysCode() {
        return sysCode;
    }

    public void setSysCode(byte[] sysCode) {
        this.sysCode = sysCode;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIsBleOnline() {
        return isBleOnline;
    }

    public void setIsBleOnline(int isBleOnline) {
        this.isBleOnline = isBleOnline;
    }

    public byte[] getKeyTime() {
        return keyTime;
    }

    public void setKeyTime(byte[] keyTime) {
        this.keyTime = keyTime;
    }

    public byte[] getKeyIssueTime() {
        return keyIssueTime;
    }

    public void setKeyIssueTime(byte[] keyIssueTime) {
        this.keyIssueTime = keyIssueTime;
    }

    public byte[] getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(byte[] beginTime) {
        this.beginTime = beginTime;
    }

    public byte[] getEndTime() {
        return endTime;
    }

    public void setEndTime(byte[] endTime) {
        this.endTime = endTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte[] getSerial() {
        return serial;
    }

    public void setSerial(byte[] serial) {
        this.serial = serial;
    }

    public byte[] getSysKey() {
        return sysKey;
    }

    public void setSysKey(byte[] sysKey) {
        this.sysKey = sysKey;
    }

    public byte[] getTrancKey() {
        return trancKey;
    }

    public void setTrancKey(byte[] trancKey) {
        this.trancKey = trancKey;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVerifyDay() {
        return verifyDay;
    }

    public void setVerifyDay(int verifyDay) {
        this.verifyDay = verifyDay;
    }

    /**
     * 获取随机十位随机数
     *
     * @return 十位随机数
     */
    public byte[] getRand() {
        // Builds a new value on every call and stores nothing, so each call can give different
        // bytes; the string becomes bytes through the platform default charset.
        return RandomUtil.getRandomNumbersAndLetters(10).getBytes();
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getIsVerifyDefine() {
        return isVerifyDefine;
    }

    public void setIsVerifyDefine(int isVerifyDefine) {
        this.isVerifyDefine = isVerifyDefine;
    }

    public int getIsTurnFlag() {
        return isTurnFlag;
    }

    public void setIsTurnFlag(int isTurnFlag) {
        this.isTurnFlag = isTurnFlag;
    }

    public byte[] getCode() {
        // Always returns a new 8-byte array: a 6-byte code becomes those 6 bytes plus 2 zero
        // bytes, and the default 16-byte code is cut to its first 8 bytes.
        byte[] paddedCode = new byte[8];
        if (code.length <= 8) {
            System.arraycopy(code, 0, paddedCode, 0, code.length);
        } else {
            System.arraycopy(code, 0, paddedCode, 0, 8);
        }

        return paddedCode;
    }

    public void setCode(byte[] code) {
        this.code = code;
    }

    /**
     * 获取Key的基础信息
     *
     * @return 钥匙内容
     */
    public byte[] getKeyInfo(){
        // Layout of the 9 bytes: 0-1 keyId, 2 type, 3-4 groupId, 5 left as 0, 6-7 verifyDay, 8
        // isBleOnline; the byte order of the 2-byte fields follows DataFormatUtils.intToByteArray.
        byte[] keyInfo = new byte[9];
        System.arraycopy(DataFormatUtils.intToByteArray(keyId, 2), 0, keyInfo, 0, 2);
        keyInfo[2] = (byte) (type & 0xFF);
        System.arraycopy(DataFormatUtils.intToByteArray(groupId, 2), 0, keyInfo, 3, 2);
        System.arraycopy(DataFormatUtils.intToByteArray(verifyDay, 2), 0, keyInfo, 6, 2);
        // The cast keeps only the low byte, so BLE_ONLINE_OPEN gives 0 and BLE_OFFLINE_OPEN, the
        // default, gives 1.
        keyInfo[8] = (byte) this.isBleOnline;

        return keyInfo;
    }

    public byte[] getTaskId(){
        // A null or empty taskId yields 24 zero bytes; a shorter id is zero-padded at the end, and
        // a longer one is cut to its first 24 bytes, so a 30-byte id keeps bytes 0 to 23.
        byte[] task = new byte[24];
        if(null == taskId || 0 == taskId.length){
            return task;
        }

        if(taskId.length > 24){
            System.arraycopy(taskId, 0, task, 0, 24);
        }else{
            System.arraycopy(taskId, 0, task, 0, taskId.length);
        }


        return task;
    }

    public void setTaskId(byte[] taskId) {
        this.taskId = taskId;
    }
}
