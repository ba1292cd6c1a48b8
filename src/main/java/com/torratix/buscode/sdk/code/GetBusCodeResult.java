/*
 * Immutable message and code pair; the no-argument constructor leaves both null, and the other
 * constructor takes the message before the code.
 */
package com.torratix.buscode.sdk.code;

/**
 * 获取乘车码的结果
 */
public class GetBusCodeResult {
    private String message;
    private String code;

    public GetBusCodeResult() {
    }

    public GetBusCodeResult(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
