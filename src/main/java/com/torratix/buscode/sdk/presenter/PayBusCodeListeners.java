/*
 * Callbacks PayBusCodePresenter drives: showLoadingDialog brackets each request, then one busGen
 * method fires per result.
 */
package com.torratix.buscode.sdk.presenter;

import com.torratix.buscode.sdk.bean.PayBusCodeGenCode;

/**
 * 乘车码生成的回调
 */
public class PayBusCodeListeners {

    /**
     * 第二个参数为返回码
     */
    public interface PayBusCodeCallback {
        /**
         * Methods taking PayBusCodeGenCode get the parsed data. The String-first ones get the
         * server message as the first argument, and all of them get the code as the second.
         */
        void busGenSuccess(PayBusCodeGenCode payBusCodeGenCode, String message);

        void busGenUnclaimedCardError(PayBusCodeGenCode payBusCodeGenCode, String message);

        void busGenPaymentError(PayBusCodeGenCode payBusCodeGenCode, String message);

        void busGenNoMoneyError(PayBusCodeGenCode payBusCodeGenCode, String message);

        void busGenNotAuthError(String failureCode, String message);

        void busGenBlackListError(PayBusCodeGenCode payBusCodeGenCode, String message);

        void busGenAbnormalError(PayBusCodeGenCode payBusCodeGenCode, String message);

        void busGenParamsError(String failureCode, String message);

        void busGenExpiredTokenError(String failureCode, String message);

        void busGenError(String failureCode, String message);

        void showLoadingDialog(boolean isShow);
    }
}
