/*
 * Builds an RSA public key from X.509-encoded bytes and encrypts UTF-8 text with it; the cipher
 * bytes go through BASE64.encoder to become text.
 */
package com.fenlazo.encryptionutil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密 (RSA/ECB/PKCS1Padding), 结果 Base64
 */
public class RSA {

    public static PublicKey getPublikKey(byte[] keyBytes) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public static String encode(String data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding uses 11 bytes of each block, so a 2048-bit key accepts at most 245
        // bytes of UTF-8 input; longer data makes doFinal throw.
        return BASE64.encoder(cipher.doFinal(data.getBytes("utf-8")));
    }
}
