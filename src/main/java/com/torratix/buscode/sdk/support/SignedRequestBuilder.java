/*
 * Turns a SignedParams into a JSON request body. fillParams completes the parameters, the channel
 * and any extra fields are packed as one JSON string under the biz-content key, and sign computes
 * a hex MAC over the key-sorted parameters, biz content included, with the access id as the key.
 * The signature is put into the body only after signing, so it is never part of the signed text.
 */
package com.torratix.buscode.sdk.support;

import com.torratix.buscode.sdk.bean.base.SignedParams;
import com.torratix.buscode.sdk.bean.request.ExtraDataSignedParams;
import com.torratix.buscode.sdk.bean.request.ExtraSignedParams;
import com.torratix.buscode.sdk.config.ApiConstants;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成签名后的 JSON 请求体: 公共参数, biz_content, 以及按参数名排序拼接 (k=v&...) 后以 access_id 为密钥的 HmacSHA256 签名
 */
public class SignedRequestBuilder {

    public static RequestBody buildRequestBody(SignedParams signedParams) {
        // Runs before params is copied below, so whatever it fills in ends up in both the body and
        // the signed text.
        signedParams.fillParams();
        try {
            JSONObject biz = new JSONObject();
            biz.put("channel", signedParams.channel);
            // ExtraSignedParams adds only extra_info, ExtraDataSignedParams adds extra_info and
            // extra_data, and any other subtype sends the channel alone.
            if (signedParams instanceof ExtraSignedParams) {
                biz.put("extra_info", ((ExtraSignedParams) signedParams).extraInfo);
            } else if (signedParams instanceof ExtraDataSignedParams) {
                biz.put("extra_info", ((ExtraDataSignedParams) signedParams).extraInfo);
                biz.put("extra_data", ((ExtraDataSignedParams) signedParams).extraData);
            }
            // The TreeMap copy orders keys by natural String order, which gives sign a stable k=v
            // order, and puts on it leave the caller's params map unchanged.
            Map<String, String> params = new TreeMap<>(signedParams.params);
            // The nested JSON goes in as a serialized string, so it is signed and sent as one
            // plain string value.
            params.put(ApiConstants.PARAM_BIZ_CONTENT, biz.toString());
            JSONObject body = new JSONObject(params);
            // Added to body and not to params, so the signature key itself is left out of the
            // signed content.
            body.put(ApiConstants.PARAM_SIGNATURE, sign(params, signedParams.accessId));
            return RequestBody.create(MediaType.parse(ApiConstants.CONTENT_TYPE), body.toString());
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Joins the entries in the map's iteration order as unescaped k=v pairs, then returns the MAC
     * as lowercase hex. For example, {a=1, b=x} is signed as "a=1&b=x". Callers pass a sorted map
     * so that equal contents give the same text.
     */
    public static String sign(Map<String, String> sortedParams, String key) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // The separator goes before every entry but the first, so there is no leading or
            // trailing &.
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance(ApiConstants.SIGN_ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ApiConstants.SIGN_ALGORITHM));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two hex digits, and %02x keeps the leading zero: byte 10 gives
                // "0a" and byte -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure here, such as an unknown algorithm, a rejected key or a null key, is
            // wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }
}
