/*
 * Maps one-byte key type codes to named constants, using a lookup table built when the enum loads;
 * fromInt reads only the low 8 bits of its argument.
 */
package com.bellezo.sdk.data;

import java.util.HashMap;
import java.util.Map;

public enum KeyType {
	USER_KEY((byte) 0x50),
	SETTING_KEY((byte) 0x12),
	REGISTER_KEY((byte) 0x11),
    AUDIT_KEY((byte) 0x13),
	BLACKLIST_KEY((byte) 0x15),
	CONSTRUCTION_KEY((byte) 0x23),
	VERIFY_KEY((byte) 0x20),
	TRACE_KEY((byte) 0x21),
	EMERGENCY_KEY((byte) 0xF6),
	BLANK_KEY((byte) 0x00),
	// 辅助钥匙
	AUXILIARY_KEY((byte) 0xF9),
	// 高级钥匙
	ADVANCED_KEY((byte) 0xFA),
	// 电子钥匙
	ELECTRICITY_KEY((byte) 0xFB);
	
	private byte nCode;
	
	private static final Map<Byte, KeyType> map = new HashMap<Byte, KeyType>();

    static {
        for (KeyType type : KeyType.values()) {
            map.put(type.nCode, type);
        }
    }

    private KeyType(byte nCode) {
        this.nCode = nCode;
    }
    
    public static KeyType fromInt(int nCode) {
        return map.get((byte)nCode);
    }
    
    public String toString() {
        return String.valueOf(nCode);
    }
    
    /**
     * Codes of 0x80 and above come back negative: EMERGENCY_KEY (0xF6) gives -10 here and "-10"
     * from toString, while fromInt accepts both 246 and -10.
     */
    public int toInteger() {
    	return nCode;
    }
    
    public byte toByte() {
    	return nCode;
    }
}
