/*
 * Holds the fields of a WeChat payment request started from a page: app id, partner id, nonce,
 * timestamp, package, sign and a redirect url.
 */
package com.fenlazo.buscommon.buscode.event;

/**
 * 页面发起的微信支付
 */
public class WxPayEvent {
    private String appid;
    private String partnerid;
    private String noncestr;
    private String timestamp;
    /**
     * Named packageX because package is a reserved word in Java and cannot be used as a field
     * name.
     */
    private String packageX;
    private String sign;
    private String redirectUrl;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
