package rayo.logicsdk.utils;

import java.util.regex.Pattern;

/**
 * Numbers as bytes, least significant byte first (as LockOfficeData reads its 24-bit time), and
 * small format helpers.
 */
public class DataFormatUtils {

    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    public static byte[] intToByteArray(int value, int len) {
        return longToByteArray(value, len);
    }

    public static byte[] longToByteArray(long value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return bytes;
    }

    public static int byteArrayToInt(byte[] bytes) {
        return byte2Int(bytes, 0, bytes.length);
    }

    public static int byte2Int(byte[] bytes, int offset, int len) {
        return (int) BytesToLong(bytes, offset, len);
    }

    public static long BytesToLong(byte[] bytes, int offset, int len) {
        long value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    public static long FourBytesToLong(byte[] bytes, int offset) {
        return BytesToLong(bytes, offset, 4);
    }

    public static boolean isValidMac(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }

    /**
     * The low len bits of value as a binary string, zero-padded on the left.
     */
    public static String toBinary(int value, int len) {
        StringBuilder builder = new StringBuilder();
        for (int i = len - 1; i >= 0; i--) {
            builder.append((value >> i) & 1);
        }
        return builder.toString();
    }
}
