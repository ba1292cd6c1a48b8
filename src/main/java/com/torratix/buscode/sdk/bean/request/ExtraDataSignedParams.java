/*
 * Adds two public text fields to the base signed parameters; fillParams puts neither of them into
 * params, so they travel only if a caller adds them.
 */
package com.torratix.buscode.sdk.bean.request;

import com.torratix.buscode.sdk.bean.base.SignedParams;

public final class ExtraDataSignedParams extends SignedParams {

    public String extraInfo;
    public String extraData;

    private void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private String getExtraInfo() {
        return extraInfo;
    }

    private void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    private String getExtraData() {
        return extraData;
    }
}
