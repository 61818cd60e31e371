/*
 * Converts between hex text and byte arrays, two characters per byte.
 */
package com.daldelin.ypos.usdk.mifare;

public class NumberUtil {
    private static final String HEX = "0123456789ABCDEF";

    // "0A1b" gives {0x0A, 0x1B}
    public static byte[] hexStr2Bytes(String hexStr) {
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The length / 2 rounds down, so an odd final character is dropped.
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // upper-case hex, two digits a byte
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking after the shift keeps negative bytes in range: (byte) 0xF3 gives "F3".
            sb.append(HEX.charAt((b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
        }
        return sb.toString();
    }
}
