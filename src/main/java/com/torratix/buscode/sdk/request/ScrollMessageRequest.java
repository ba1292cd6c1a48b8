/*
 * Fetches the scrolling notice messages by posting a SignedParamsBasic body, built through
 * SignedRequestBuilder, to the gateway. NoticeInfoCallback delivers the result to the caller's
 * ResultCallback.
 */
package com.torratix.buscode.sdk.request;


import com.torratix.buscode.sdk.bean.request.SignedParamsBasic;
import com.torratix.buscode.sdk.config.ApiConstants;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.http.HttpClient;
import com.torratix.buscode.sdk.support.SignedRequestBuilder;


/**
 * 滚动消息
 */
public final class ScrollMessageRequest extends BaseRequest {
    private static void requestScrollMessages(final String channelId, final String accessToken,
                                              final AuthBusCodeManager.ResultCallback callback) {
        // 获取滚动消息
        SignedParamsBasic body = new SignedParamsBasic();
        // Only method, version, channel and token are set. These are the same fields as the card
        // list request, but on the basic params type.
        body.method = ApiConstants.SERVICE_SCROLL_MESSAGE;
        body.version = ApiConstants.API_VERSION;
        body.channel = channelId;
        body.token = accessToken;
        HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder.buildRequestBody(body))
                .enqueue(new NoticeInfoCallback(callback));
    }
}
