/*
 * Adds one public extraInfo field to the base signed parameters, which fillParams leaves out of
 * params.
 */
package com.torratix.buscode.sdk.bean.request;

import com.torratix.buscode.sdk.bean.base.SignedParams;

public final class ExtraSignedParams extends SignedParams {

    public String extraInfo;

    private void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private String getExtraInfo() {
        return extraInfo;
    }
}
