/*
 * Carries one card's details on top of the common status envelope; CardDetailParser fills the
 * public fields from the biz_content object.
 */
package com.torratix.buscode.sdk.bean.response;

import com.torratix.buscode.sdk.bean.base.BaseResponse;

public final class CardDetailResponse extends BaseResponse {

    /**
     * These strings become empty when their key is absent, and stay null when biz_content is
     * absent or cannot be parsed.
     */
    public String cardNo;
    public String name;
    public String logoImgUrl;
    public String cardCode;
    /**
     * Both ints are read with optInt, so a missing or non-numeric value is 0.
     */
    public int state;
    public int status;

    private void setStatus(int status) {
        this.status = status;
    }

    private void setState(int state) {
        this.state = state;
    }

    private void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }

    private void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    private int getStatus() {
        return status;
    }

    private String getCardCode() {
        return cardCode;
    }

    private String getName() {
        return name;
    }

    private String getLogoImgUrl() {
        return logoImgUrl;
    }

    private String getCardNo() {
        return cardNo;
    }

    private int getState() {
        return state;
    }

    /**
     * Plain numeric constants 0 through 4; nothing in this class compares state or status against
     * them.
     */
    public interface CardStatus {

        int STATE_0 = 0;

        int STATE_1 = 1;

        int STATE_2 = 2;

        int STATE_3 = 3;

        int STATE_4 = 4;
    }

}
