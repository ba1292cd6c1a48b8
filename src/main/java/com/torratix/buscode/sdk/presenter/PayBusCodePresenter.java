/*
 * Requests a bus code through AuthBusCodeManager and hands the result to one PayBusCodeCallback
 * method chosen by result code. genBusCode stores its arguments and shows the loading indicator.
 * When the manager returns, it hides the indicator and dispatches. The stored fields let
 * PayBusCodeRefreshTask repeat the last request.
 */
package com.torratix.buscode.sdk.presenter;

import com.google.gson.Gson;
import com.torratix.buscode.sdk.bean.PayBusCodeGenCode;
import com.torratix.buscode.sdk.code.ApiResult;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 生成乘车码, 把返回码分派给对应的回调 (第二个参数为返回码)
 */
public class PayBusCodePresenter {
    public ScheduledExecutorService refreshExecutor;
    private final PayBusCodeListeners.PayBusCodeCallback callback;
    /**
     * Package-private so PayBusCodeRefreshTask can read the last arguments; all three are null
     * until genBusCode first runs.
     */
    String carNo;
    String userId;
    String token;

    public PayBusCodePresenter(PayBusCodeListeners.PayBusCodeCallback callback) {
        this.callback = callback;
    }

    public void genBusCode(String carNo, String userId, String token) {
        this.carNo = carNo;
        this.userId = userId;
        this.token = token;
        callback.showLoadingDialog(true);
        AuthBusCodeManager.getInstance().getBusGen(carNo, userId, token, new AuthBusCodeManager.ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Hidden before dispatch, so every result, success or error, closes the loading
                // indicator.
                callback.showLoadingDialog(false);
                dispatch(result);
            }
        });
    }

    void dispatch(ApiResult result) {
        String code = result.code;
        // data must be a JSON string; when it is null the callback still fires, with an empty bean
        // whose fields are all null.
        PayBusCodeGenCode genCode = result.data == null ? new PayBusCodeGenCode()
                : new Gson().fromJson((String) result.data, PayBusCodeGenCode.class);
        // code must not be null, since a switch on a null String throws NullPointerException.
        switch (code) {
            case ResultCodes.SUCCESS:
                callback.busGenSuccess(genCode, code);
                break;
            case ResultCodes.CODE_10001:
                callback.busGenUnclaimedCardError(genCode, code);
                break;
            case ResultCodes.CODE_10002:
                callback.busGenNoMoneyError(genCode, code);
                break;
            case ResultCodes.CODE_10003:
                callback.busGenAbnormalError(genCode, code);
                break;
            case ResultCodes.CODE_10004:
                // The message-first branches pass result.message, not a failure code, as the first
                // argument.
                callback.busGenParamsError(result.message, code);
                break;
            case ResultCodes.CODE_10005:
                callback.busGenNotAuthError(result.message, code);
                break;
            case ResultCodes.CODE_10006:
                callback.busGenPaymentError(genCode, code);
                break;
            case ResultCodes.CODE_10007:
                callback.busGenBlackListError(genCode, code);
                break;
            case ResultCodes.CODE_200016:
                callback.busGenExpiredTokenError(result.message, code);
                break;
            // Any code not listed lands here: FAILED's 10000, for example, reaches busGenError.
            default:
                callback.busGenError(result.message, code);
                break;
        }
    }
}
