/*
 * Adds four identity fields to ResultResponse: a real user id, an id number, an id name and an
 * order id. UserIdentityParser writes them straight from the biz_content object, and they stay
 * null if that object is absent or cannot be parsed.
 */
package com.torratix.buscode.sdk.bean.response;

public final class UserIdentityResponse extends ResultResponse {

    public String realUserId;
    public String idNumber;
    public String idName;
    public String orderId;

    private String getRealUserId() {
        return realUserId;
    }

    private void setRealUserId(String realUserId) {
        this.realUserId = realUserId;
    }

    private String getOrderId() {
        return orderId;
    }

    private void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    private String getIdNumber() {
        return idNumber;
    }

    private void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    private String getIdName() {
        return idName;
    }

    private void setIdName(String idName) {
        this.idName = idName;
    }
}
