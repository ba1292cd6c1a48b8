/*
 * Carries a result code and message copied from a ResultCode; data stays null until a caller sets
 * it.
 */
package com.torratix.buscode.sdk.code;

/**
 * 接口结果: 返回码, 返回信息, 数据(JSON 字符串)
 */
public class ApiResult<T> {
    public String code;
    public String message;
    public T data;

    public ApiResult(ResultCode resultCode) {
        this.code = resultCode.code;
        this.message = resultCode.message;
    }
}
