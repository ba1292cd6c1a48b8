/*
 * Asks the gateway to refresh the code of one card. It fills an ExtraSignedParams body, builds the
 * request body through SignedRequestBuilder, and posts it. RefreshCodeCallback then hands the
 * outcome to the caller's ResultCallback.
 */
package com.torratix.buscode.sdk.request;

import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.request.ExtraSignedParams;
import com.torratix.buscode.sdk.config.ApiConstants;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.http.HttpClient;
import com.torratix.buscode.sdk.support.SignedRequestBuilder;


/**
 * 获取二维码详情
 */
public final class CardRefreshRequest extends BaseRequest {
    private static void requestCardRefresh(final String codeId, final String channelId,
                                           final String accessToken,
                                           final AuthBusCodeManager.ResultCallback callback) {
        TextUtils.isEmpty(codeId);
        // 二维码详情
        final ExtraSignedParams body = new ExtraSignedParams();
        body.method = ApiConstants.SERVICE_REFRESH_CODE;
        body.version = ApiConstants.API_VERSION;
        // The card's codeId travels in extraInfo. That is the only field set beyond method,
        // version, channel and token.
        body.extraInfo = codeId;
        body.channel = channelId;
        body.token = accessToken;
        HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder.buildRequestBody(body))
            .enqueue(new RefreshCodeCallback(callback));
    }
}
