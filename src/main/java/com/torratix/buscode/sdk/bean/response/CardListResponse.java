/*
 * Carries a list of cards on top of the common status envelope; CardListParser builds the list
 * from the biz_content array.
 */
package com.torratix.buscode.sdk.bean.response;

import com.torratix.buscode.sdk.bean.base.BaseResponse;

import java.util.List;

public final class CardListResponse extends BaseResponse {

    /**
     * Stays null, not empty, when biz_content is absent, is an empty array, or fails to parse, so
     * iterating it needs a null check.
     */
    public List<CardItem> cards;

    private void setCards(List<CardItem> cards) {
        this.cards = cards;
    }

    private List<CardItem> getCards() {
        return cards;
    }

    /**
     * A non-static inner class, so each item is created through an existing response, as res.new
     * CardItem(), and keeps a reference to that response.
     */
    public final class CardItem {

        public String cardNo;
        public String logoImgUrl;
        public String title;
        /**
         * Filled with optInt, so it is 0 when account_type is missing.
         */
        public int accountType;
        public String cardTypeId;
        public String cardTypeListImgUrl;

        private String getCardTypeId() {
            return cardTypeId;
        }

        private void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        private void setCardTypeId(String cardTypeId) {
            this.cardTypeId = cardTypeId;
        }

        private int getAccountType() {
            return accountType;
        }

        private void setCardTypeListImgUrl(String cardTypeListImgUrl) {
            this.cardTypeListImgUrl = cardTypeListImgUrl;
        }

        private String getCardTypeListImgUrl() {
            return cardTypeListImgUrl;
        }

        private void setTitle(String title) {
            this.title = title;
        }

        private String getTitle() {
            return title;
        }

        private void setLogoImgUrl(String logoImgUrl) {
            this.logoImgUrl = logoImgUrl;
        }

        private String getLogoImgUrl() {
            return logoImgUrl;
        }

        private void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        private String getCardNo() {
            return cardNo;
        }
    }

}
