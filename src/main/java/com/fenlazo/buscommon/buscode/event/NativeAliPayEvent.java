/*
 * Carries an order string, a redirect url and a cancel flag, all filled through setters; the order
 * string is read back through getOrderInfo.
 */
package com.fenlazo.buscommon.buscode.event;

/**
 * 页面发起的支付宝支付
 */
public class NativeAliPayEvent {
    private String orderInfo;
    private String redirectUrl;
    private boolean cancelDo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setCancelDo(boolean cancelDo) {
        this.cancelDo = cancelDo;
    }
}
