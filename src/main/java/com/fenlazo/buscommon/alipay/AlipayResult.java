/*
 * Parses a result map holding resultStatus, result and memo, then pulls result_code and auth_code
 * out of the &-separated result string.
 */
package com.fenlazo.buscommon.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus, memo, result 以及 result 中的 result_code, auth_code
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AlipayResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map or an empty result leaves the affected fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String value : result.split("&")) {
            // Keys are matched by prefix, and a later pair with the same key overwrites an earlier
            // one.
            if (value.startsWith("result_code")) {
                resultCode = getValue(value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = getValue(value, removeBrackets);
            }
        }
    }

    private static String getValue(String pair, boolean removeBrackets) {
        // Takes everything after the first '='; a pair with no '=' gives indexOf -1, so the whole
        // pair is returned.
        String value = pair.substring(pair.indexOf('=') + 1);
        // With removeBrackets set, result_code="200" yields 200; without it, the quotes stay.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
