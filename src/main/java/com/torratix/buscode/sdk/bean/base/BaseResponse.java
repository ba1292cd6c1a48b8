/*
 * Holds the common status envelope of a server reply. parseFrom copies six top-level JSON keys
 * into the fields, and the final getters and checks read them back. Subclasses add body fields.
 * Parsers call parseFrom first and may then overwrite the secondary code and message through the
 * public setters.
 */
package com.torratix.buscode.sdk.bean.base;

import org.json.JSONObject;

public class BaseResponse {

    protected int retryFlag;
    protected String result;
    protected String subResult;
    protected String message;
    protected String subMessage;
    protected String requestId;

    private void setRetryFlag(int retryFlag) {
        this.retryFlag = retryFlag;
    }

    private void setResult(String result) {
        this.result = result;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    private int getRetryFlag() {
        return retryFlag;
    }

    private String getRequestId() {
        return requestId;
    }

    /**
     * 获取返回码
     */
    public final String getResult() {
        return result;
    }

    public final void setSubResult(String subResult) {
        this.subResult = subResult;
    }

    /**
     * Missing keys leave empty strings rather than null, and a missing or non-numeric retry_flag
     * gives 0; before this runs every string field is null.
     */
    public final void parseFrom(JSONObject jsonObject) {
        requestId = jsonObject.optString("request_id");
        result = jsonObject.optString("result");
        subResult = jsonObject.optString("sub_result");
        message = jsonObject.optString("message");
        subMessage = jsonObject.optString("sub_message");
        retryFlag = jsonObject.optInt("retry_flag");
    }

    /**
     * 获取返回信息
     */
    public final String getMessage() {
        return message;
    }

    public final void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    /**
     * 获取二级code，成功的话是 0000
     */
    public final String getSubResult() {
        return subResult;
    }

    /**
     * 获取二级message
     */
    public final String getSubMessage() {
        return subMessage;
    }

    /**
     * 用于判断是否请求/接口是成功的
     */
    public final boolean isSuccess() {
        // Both codes must match, so a reply with result "0000" and sub_result "1001" is not a
        // success, and null fields never match.
        return "0000".equals(result) && "0000".equals(subResult);
    }

    public final boolean isSessionExpired() {
        return ("200006".equals(result));
    }
}
