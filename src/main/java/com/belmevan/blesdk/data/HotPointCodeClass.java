/*
 * Holds four byte-array codes for a hot point, each starting from a class-wide default until a
 * setter replaces it.
 */
package com.belmevan.blesdk.data;

public class HotPointCodeClass {
    private static final byte[] DEFINE_SYS_CODE = {0x00, 0x00, 0x00, 0x00};
    private static final byte[] DEFINE_REG_CODE = "YOUR_REG_CODE_16".getBytes();
    private static final byte[] DEFINE_IV_CODE ="YOUR_IV_CODE_016".getBytes();
    private static final byte[] DEFINE_LOCKSMITH_CODE = {0x00, 0x00, 0x00, 0x00};

    /**
     * Instances share the default arrays themselves, and getters and setters pass arrays by
     * reference without copying, so writing into a returned default array changes it for every
     * instance still using it.
     */
    private byte[] sysCode = DEFINE_SYS_CODE;
    private byte[] regCode = DEFINE_REG_CODE;
    private byte[] ivCode = DEFINE_IV_CODE;
    private byte[] locksmithCode = DEFINE_LOCKSMITH_CODE;

    public byte[] getSysCode() {
        return sysCode;
    }

    public void setSysCode(byte[] aSysCode) {
        this.sysCode = aSysCode;
    }

    public byte[] getRegCode() {
        return regCode;
    }

    public void setRegCode(byte[] aRegCode) {
        this.regCode = aRegCode;
    }

    public byte[] getIvCode() {
        return ivCode;
    }

    public void setIvCode(byte[] aIvCode) {
        this.ivCode = aIvCode;
    }

    public byte[] getLocksmithCode() {
        return locksmithCode;
    }

    public void setLocksmithCode(byte[] aLocksmithCode) {
        this.locksmithCode = aLocksmithCode;
    }
}
