/*
 * Encrypts a UTF-8 string with AES and returns the cipher bytes as text through BASE64.encoder;
 * only the encrypt direction is exposed.
 */
package com.fenlazo.encryptionutil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding, 16 位密钥同时作向量, 结果 Base64
 */
public class AES {

    public static String encrypt(String content, String key) throws Exception {
        return BASE64.encoder(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("utf-8")));
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same UTF-8 key bytes feed both specs, so the key must encode to exactly 16 bytes, or
        // init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(key.getBytes("utf-8")));
        return cipher;
    }
}
