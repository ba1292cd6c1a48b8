/*
 * Builds the shared request parameter map. fillParams fills it with a fresh timestamp, a nonce
 * from SdkUtils, fixed charset and signature-method values, the access id, and the method, version
 * and token set by the caller. Callers set those public fields first and call fillParams
 * afterwards, since it copies their values at that moment.
 */
package com.torratix.buscode.sdk.bean.base;

import com.torratix.buscode.sdk.config.BusCodeConfig;
import com.torratix.buscode.sdk.support.SdkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SignedParams {

    private final String charset = "utf-8";
    private final String signatureMethod = "HmacSHA256";
    /**
     * Read from the BusCodeConfig singleton when each instance is built, so a later change to the
     * config does not reach existing instances.
     */
    public final String accessId = BusCodeConfig.getInstance().accessId;
    public String timestamp;
    public String signatureNonce;
    public String method;
    public String version;
    public String token;
    public String channel;
    public Map<String, String> params = new HashMap<>();

    private void setToken(String token) {
        this.token = token;
    }

    private String getToken() {
        return token;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    private String getChannel() {
        return channel;
    }

    private void setMethod(String method) {
        this.method = method;
    }

    private String getAccessId() {
        return accessId;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    private String getTimestamp() {
        return timestamp;
    }

    private String getMethod() {
        return method;
    }

    private String getVersion() {
        return version;
    }

    private static String getCharset() {
        return "utf-8";
    }

    private static String getSignatureMethod() {
        return "HmacSHA256";
    }

    private String getSignatureNonce() {
        return signatureNonce;
    }

    private Map<String, String> getParams() {
        return params;
    }

    public final void fillParams() {
        // Formatted as year-month-day hour:minute:second from the device clock; each call replaces
        // both timestamp and nonce, so calling fillParams twice yields a different pair.
        timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        params.put("timestamp", timestamp);

        params.put("access_id", accessId);

        params.put("character", charset);

        params.put("signature_method", signatureMethod);

        signatureNonce = SdkUtils.createNonce();
        params.put("signature_nonce", signatureNonce);

        params.put("method", method);

        params.put("version", version);

        // HashMap accepts null values, so an unset method, version or token is stored as a null
        // entry rather than skipped.
        params.put("token", token);
    }
}
