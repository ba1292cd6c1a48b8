/*
 * Turns a parsed real-name identity response into a success or failure call on the listener.
 */
package com.torratix.buscode.sdk.request;

import android.text.TextUtils;
import com.torratix.buscode.sdk.bean.response.UserIdentityResponse;
import com.torratix.buscode.sdk.bean.response.parser.UserIdentityParser;
import com.torratix.buscode.sdk.code.GetBusCodeResult;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;

/**
 * 实名认证的回调
 */
public class AuthMessageCallback extends UserIdentityParser {
    private final AuthBusCodeManager.OnSetRealMessageResultListener listener;

    public AuthMessageCallback(AuthBusCodeManager.OnSetRealMessageResultListener listener) {
        this.listener = listener;
    }

    /**
     * Success only when both result and subResult equal "0000". Otherwise a non-empty subResult
     * supplies the failure code and subMessage; if subResult is empty, result and message are
     * used.
     */
    @Override
    public void onSuccess(UserIdentityResponse response) {
        // 成功
        if ("0000".equals(response.result) && "0000".equals(response.subResult)) {
            listener.onSucess("实名认证成功");

        } else if (!TextUtils.isEmpty(response.subResult)) {
            // 失败
            listener.onFailure(new GetBusCodeResult(response.subMessage, response.subResult));

        } else {
            listener.onFailure(new GetBusCodeResult(response.message, response.result));
        }
    }

    @Override
    public void onFailure(Exception e) {
        new StringBuilder("Error :").append(e.getMessage());
        if (listener != null) {
            // Transport failures are reported with the fixed code 900002 and a network message.
            listener.onFailure(new GetBusCodeResult("网络异常", "900002"));
        }
    }

}
