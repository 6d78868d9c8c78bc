/*
 * Hashes a byte array with MD5 into a hex string; getMd5 is the same call.
 */
package com.dorlelor.utils.file;

import java.security.MessageDigest;

public class Md5Util {

    /** Lower-case hex MD5 of the bytes. */
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking and %02x give two characters per byte, so 0x0a becomes "0a" and 16 bytes
                // give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets "" rather than an exception.
            return "";
        }
    }

    public static String getMd5(byte[] bytes) {
        return md5(bytes);
    }
}
