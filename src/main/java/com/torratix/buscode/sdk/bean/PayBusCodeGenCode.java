/*
 * Read-only result of code generation. PayBusCodePresenter fills it through Gson from JSON keys
 * named like the fields, the keys RefreshCodeCallback writes.
 */
package com.torratix.buscode.sdk.bean;

/**
 * 乘车码生成结果
 */
public class PayBusCodeGenCode {
    private String cardNo;
    private String cardCode;
    private String QR_AR_SEC;
    private String QR_MR_SEC;

    public String getCardNo() {
        return cardNo;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getQR_AR_SEC() {
        return QR_AR_SEC;
    }

    public String getQR_MR_SEC() {
        return QR_MR_SEC;
    }
}
