/*
 * Holds a payment result map and, once parseResult has run, exposes its resultStatus; the card
 * application screen compares that status with "9000" to detect success.
 */
package com.fenlazo.buscommon.alipay;

import java.util.Map;

/**
 * 支付宝支付结果: resultStatus 为 9000 表示支付成功
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Must run before getResultStatus, which otherwise returns null; a null map leaves every field
     * null.
     */
    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
