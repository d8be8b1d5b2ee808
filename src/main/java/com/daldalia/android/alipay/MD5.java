/*
 * Computes an MD5 digest and returns it as lowercase hex with two characters per byte, so the
 * 16-byte digest always gives 32 characters.
 */
package com.daldalia.android.alipay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * MD5 摘要的小写十六进制文本
     */
    public static String hexDigest(byte[] data) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking with 0xff turns a negative byte into its unsigned value, so byte -1
                // prints as ff instead of a sign-extended value.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
