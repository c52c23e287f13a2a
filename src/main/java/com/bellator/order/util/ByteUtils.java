/*
 * Turns a byte array into upper-case hexadecimal text, two characters per byte.
 */
package com.bellator.order.util;

/**
 * 字节工具类
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转十六进制字符串,如 {0x1A, 0x2B} 转为 "1A2B"
     */
    public static String getHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask removes sign extension, so byte -1 (0xFF) gives "FF".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
