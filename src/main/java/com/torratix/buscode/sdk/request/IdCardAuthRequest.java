/*
 * Sends a real-name identity check to the gateway as a post. AuthMessageCallback relays the reply
 * to the caller's OnSetRealMessageResultListener.
 */
package com.torratix.buscode.sdk.request;


import com.torratix.buscode.sdk.bean.request.ExtraDataSignedParams;
import com.torratix.buscode.sdk.config.ApiConstants;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.http.HttpClient;
import com.torratix.buscode.sdk.support.SignedRequestBuilder;

/**
 * 实名认证
 */
public final class IdCardAuthRequest extends BaseRequest {
    /**
     * Here accessToken comes before channelId, the reverse of the other request methods, so check
     * argument order when calling.
     */
    private static void requestIdCardAuth(final String idNo, final String name,
                                          final String accessToken, final String channelId,
                                          final AuthBusCodeManager.OnSetRealMessageResultListener listener) {
        ExtraDataSignedParams body = new ExtraDataSignedParams();
        // The service name is a literal here, while the other requests take theirs from
        // ApiConstants.
        body.method = "IdSafeService.idCardAuth";
        body.version = ApiConstants.API_VERSION;
        // The ID number goes in extraData and the name in extraInfo.
        body.extraData = idNo;
        body.extraInfo = name;
        body.channel = channelId;
        body.token = accessToken;
        HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder.buildRequestBody(body))
            .enqueue(new AuthMessageCallback(listener));
    }
}
