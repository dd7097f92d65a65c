/*
 * Maps the one-byte event codes found in key event records to named constants and back; lookup
 * goes through a table built once when the enum loads.
 */
package com.bellezo.sdk.data;

import java.util.HashMap;
import java.util.Map;

public enum KeyEventType {
	OPEN_SUCCESSFULLY((byte) 1),
	SET_SUCCESSFULLY((byte) 2),
	FAILED_TO_SET((byte) 3),
	OUTSIDE_THE_VALIDITY((byte) 4),
	NO_PRIVILEGE_TO_OPEN_THE_LOCK((byte) 5),
	ACCESS_DENIED_OUTSIDE_TIMEZONE((byte) 6),
	SYSTEM_CODE_ERROR((byte) 7),
	THIS_USER_IS_IN_THE_BLACKLIST((byte) 8),
	COMMUNICATION_ERROR((byte) 9),
	READ_LOCK_ID((byte) 0x0A),
	READ_LOCK_NUMBER((byte) 0x0B),
	READ_LOCK_VERSION((byte) 0x0C),
	READ_LOCK_OPEN((byte) 0x0D),
	READ_LOCK_CLOSED((byte) 0x0E),
	READ_LOCK_ANGLE((byte) 0x10),
	READ_LOCK_ELECTRICITY((byte) 0x11),
	READ_LOCK_NO_ELECTRICITY((byte) 0x12);
	
	private byte nCode;
	
	private static final Map<Byte, KeyEventType> map = new HashMap<Byte, KeyEventType>();

    static {
        for (KeyEventType eventType : KeyEventType.values()) {
            map.put(eventType.nCode, eventType);
        }
    }

    private KeyEventType(byte nCode) {
        this.nCode = nCode;
    }
    
    /**
     * Only the low 8 bits of the argument count, so fromInt(0x10A) returns READ_LOCK_ID; a code
     * with no constant, such as 0x0F, returns null.
     */
    public static KeyEventType fromInt(int nCode) {
        return map.get((byte) nCode);
    }
    
    /**
     * Gives the numeric code in decimal, not the constant name; for example, READ_LOCK_ANGLE gives
     * "16".
     */
    public String toString() {
        return String.valueOf(nCode);
    }
    
    public int toInteger() {
    	return nCode;
    }
    
    public byte toByte() {
    	return nCode;
    }
}
