package com.quavanor.com.pay;

/**
 * Standard Base64 without line breaks. decode answers null when the text is not Base64, so
 * callers can fall back to the raw text.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String str) {
        try {
            return java.util.Base64.getDecoder().decode(str);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
