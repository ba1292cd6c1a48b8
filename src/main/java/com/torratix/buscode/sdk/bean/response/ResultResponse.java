/*
 * Holds the same six status fields as BaseResponse, but as public fields with only private
 * methods, so outside code such as UserIdentityParser assigns and reads the fields directly.
 */
package com.torratix.buscode.sdk.bean.response;

import org.json.JSONObject;

public class ResultResponse {

    public int retryFlag;
    public String result;
    public String subResult;
    public String message;
    public String subMessage;
    public String requestId;

    private String getResult() {
        return result;
    }

    private void setRetryFlag(int retryFlag) {
        this.retryFlag = retryFlag;
    }

    private void setResult(String result) {
        this.result = result;
    }

    /**
     * Same key mapping as BaseResponse.parseFrom: missing strings become empty and a missing
     * retry_flag becomes 0.
     */
    private void parseFrom(JSONObject jsonObject) {
        requestId = jsonObject.optString("request_id");
        result = jsonObject.optString("result");
        subResult = jsonObject.optString("sub_result");
        message = jsonObject.optString("message");
        subMessage = jsonObject.optString("sub_message");
        retryFlag = jsonObject.optInt("retry_flag");
    }

    private String getMessage() {
        return message;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private int getRetryFlag() {
        return retryFlag;
    }

    private void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    private String getRequestId() {
        return requestId;
    }

    private void setSubResult(String subResult) {
        this.subResult = subResult;
    }

    private String getSubResult() {
        return subResult;
    }

    private void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    private String getSubMessage() {
        return subMessage;
    }

    private boolean isSuccess() {
        return ("0000".equals(result) && "0000".equals(subResult));
    }

    /**
     * When result is "200006" the secondary code is reported, otherwise result itself. So result
     * "200006" with sub_result "A1" gives "A1", while result "1001" gives "1001".
     */
    private String getErrorCode() {
        return ("200006".equals(result) ? subResult : result);
    }

    /**
     * Picks the message by the same "200006" test, so it stays paired with getErrorCode.
     */
    private String getErrorMessage() {
        return ("200006".equals(result) ? subMessage : message);
    }
}
