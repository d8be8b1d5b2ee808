/*
 * Wraps Android's Base64 encoder with NO_WRAP, so the output contains no line breaks at any
 * length.
 */
package com.daldalia.android.alipay;

public class Base64 {

    /**
     * 标准 Base64，不换行
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
