/*
 * Encrypts a UTF-8 string with AES through the JCA Cipher and returns the ciphertext as one Base64
 * line. Any crypto failure is rethrown unchecked.
 */
package com.daldalia.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * AES/ECB/PKCS5Padding 加密，key 为 32 个字符(AES-256)，结果为 Base64 文本
     */
    public static String encryptByAES(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used as they are, so they must total 16, 24 or 32 bytes;
            // any other length makes init throw InvalidKeyException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wrapping the checked exception lets callers use the method without a try block.
            throw new IllegalStateException(e);
        }
    }
}
