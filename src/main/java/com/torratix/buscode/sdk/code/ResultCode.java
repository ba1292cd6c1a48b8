/*
 * Immutable code and message pair, shared as static constants by the result-code classes.
 */
package com.torratix.buscode.sdk.code;

/**
 * 返回码与返回信息
 */
public class ResultCode {
    public final String code;
    public final String message;

    public ResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
