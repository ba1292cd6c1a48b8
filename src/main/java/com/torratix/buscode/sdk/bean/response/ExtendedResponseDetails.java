/*
 * Extends the common ResultResponse fields with ten private text slots, detail1 through detail10,
 * each with a private getter and setter. Because fields and accessors are all private, only code
 * inside this class can read or write them. A subclass such as ExtraResponse gets no direct access
 * to them. Each slot is null until set.
 */
package com.torratix.buscode.sdk.bean.response;

public class ExtendedResponseDetails extends ResultResponse {

    /**
     * Every slot starts as null; ResultResponse's parsing touches none of them, since it reads
     * only the six top-level status keys.
     */
    private String detail1;
    private String detail2;
    private String detail3;
    private String detail4;
    private String detail5;
    private String detail6;
    private String detail7;
    private String detail8;
    private String detail9;
    private String detail10;

    private String getDetail10() {
        return detail10;
    }

    private void setDetail10(String detail10) {
        this.detail10 = detail10;
    }

    private String getDetail1() {
        return detail1;
    }

    private void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    private String getDetail2() {
        return detail2;
    }

    private void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    private String getDetail3() {
        return detail3;
    }

    private void setDetail3(String detail3) {
        this.detail3 = detail3;
    }

    private String getDetail4() {
        return detail4;
    }

    private void setDetail4(String detail4) {
        this.detail4 = detail4;
    }

    private String getDetail5() {
        return detail5;
    }

    private void setDetail5(String detail5) {
        this.detail5 = detail5;
    }

    private String getDetail6() {
        return detail6;
    }

    private void setDetail6(String detail6) {
        this.detail6 = detail6;
    }

    private String getDetail7() {
        return detail7;
    }

    private void setDetail7(String detail7) {
        this.detail7 = detail7;
    }

    private String getDetail8() {
        return detail8;
    }

    private void setDetail8(String detail8) {
        this.detail8 = detail8;
    }

    private String getDetail9() {
        return detail9;
    }

    private void setDetail9(String detail9) {
        this.detail9 = detail9;
    }
}
