/*
 * Adds three more private text slots, extraOne to extraThree, on top of ExtendedResponseDetails;
 * as with the parent's slots, only this class can reach them, and each is null until its setter
 * runs.
 */
package com.torratix.buscode.sdk.bean.response;

public final class ExtraResponse extends ExtendedResponseDetails {

    private String extraOne;
    private String extraTwo;
    private String extraThree;

    private String getExtraOne() {
        return extraOne;
    }

    private void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    private String getExtraTwo() {
        return extraTwo;
    }

    private void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    private String getExtraThree() {
        return extraThree;
    }

    private void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }
}
