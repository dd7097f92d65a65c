/*
 * Carries four byte-array codes for a lock. Each code starts as a class constant until a setter
 * replaces it.
 */
package rayo.logicsdk.bean;

import rayo.logicsdk.utils.HexUtil;

public class LockCodeClass {

    /**
     * These two are 4-byte constants decoded from hex. The other two are the bytes of 16-character
     * ASCII strings.
     */
    public final static byte[] DEFINE_REG_CODE = HexUtil.decodeHex("31313131".toCharArray());
    public final static byte[] DEFINE_SYS_CODE = HexUtil.decodeHex("36363636".toCharArray());
    public final static byte[] DEFINE_REGISTER_CODE = "REGISTERCODE0000".getBytes();
    public final static byte[] DEFINE_IV_CODE = "IVCODEPLACEHOLDR".getBytes();

    private byte[] sysCode;
    private byte[] regCode;
    private byte[] ivCode;
    private byte[] registerCode;

    public LockCodeClass() {
        // Fields share the static arrays rather than copies, so writing into an array returned by
        // a getter changes the default for every later instance.
        sysCode = DEFINE_SYS_CODE;
        regCode = DEFINE_REG_CODE;
        ivCode = DEFINE_IV_CODE;
        registerCode = DEFINE_REGISTER_CODE;
    }

    public byte[] getSysCode() {
        return sysCode;
    }

    /**
     * Setters keep the caller's array as given, with no length check.
     */
    public void setSysCode(byte[] sysCode) {
        this.sysCode = sysCode;
    }

    public byte[] getRegCode() {
        return regCode;
    }

    public void setRegCode(byte[] regCode) {
        this.regCode = regCode;
    }

    public byte[] getIvCode() {
        return ivCode;
    }

    public void setIvCode(byte[] ivCode) {
        this.ivCode = ivCode;
    }

    public byte[] getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(byte[] registerCode) {
        this.registerCode = registerCode;
    }
}
