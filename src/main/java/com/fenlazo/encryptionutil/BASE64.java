/*
 * Wraps Apache Commons Codec Base64; AES and RSA use encoder to turn cipher bytes into text.
 */
package com.fenlazo.encryptionutil;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 编解码
 */
public class BASE64 {

    public static byte[] decoderByte(String base64) {
        return Base64.decodeBase64(base64);
    }

    public static String encoder(byte[] data) {
        // Base64 output is ASCII only, so the platform default charset decodes it unchanged.
        return new String(Base64.encodeBase64(data));
    }
}
