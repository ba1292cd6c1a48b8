/*
 * Builds a gateway request for the card list and posts it to the gateway path. CardListCallback
 * receives the reply and reports it through the caller's ResultCallback.
 */
package com.torratix.buscode.sdk.request;

import com.torratix.buscode.sdk.bean.request.SignedParamsLite;
import com.torratix.buscode.sdk.config.ApiConstants;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.http.HttpClient;
import com.torratix.buscode.sdk.support.SignedRequestBuilder;


/**
 * 获取二维码列表
 */
public final class CardListRequest extends BaseRequest {
    private static void requestCardList(final String channelId, final String accessToken,
                                        final AuthBusCodeManager.ResultCallback callback) {
        // No extra fields are set. The call is defined only by the service method, the API
        // version, and the channel and token pair.
        SignedParamsLite body = new SignedParamsLite();
        body.method = ApiConstants.SERVICE_QR_CARD_LIST;
        body.version = ApiConstants.API_VERSION;
        body.channel = channelId;
        body.token = accessToken;
        HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder.buildRequestBody(body))
            .enqueue(new CardListCallback(callback));
    }
}
