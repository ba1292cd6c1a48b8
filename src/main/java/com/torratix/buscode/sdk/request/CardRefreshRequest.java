package com.torratix.buscode.sdk.request;

import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.request.ExtraSignedParams;
import com.torratix.buscode.sdk.bean.response.CardDetailResponse;
import com.torratix.buscode.sdk.bean.response.parser.CardDetailParser;
import com.torratix.buscode.sdk.code.BusinessResultCode;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.http.HttpClient;
import com.torratix.buscode.sdk.support.SignedRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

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
        body.method = "QrCardService.refreshCode";
        body.version = "1.0.0";
        body.extraInfo = codeId;
        body.channel = channelId;
        body.token = accessToken;
        HttpClient.post("/qrcode/gateway.do", SignedRequestBuilder.buildRequestBody(body))
            .enqueue(new CardDetailParser() {
                @Override
                public void onSuccess(CardDetailResponse response) {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (response.isSuccess()) {
                                jsonObject.put("cardNo", response.cardNo);
                                jsonObject.put("name", response.name);
                                jsonObject.put("logoImgUrl", response.logoImgUrl);
                                jsonObject.put("cardCode", response.cardCode);
                                jsonObject.put("QR_AR_SEC", "60");
                                jsonObject.put("QR_MR_SEC", "3");

                                if (response.status == 1) {
                                    callback.onResult(resultWithObject(jsonObject,
                                        BusinessResultCode.CARD_NOT_RECEIVED));

                                } else if (response.status == 2) {
                                    callback.onResult(resultWithObject(jsonObject,
                                        BusinessResultCode.RECHARGE_NEEDED));

                                } else if (response.status == 3) {
                                    if (response.state == 4) {
                                        callback.onResult(resultWithObject(jsonObject,
                                            BusinessResultCode.BLACKLISTED));
                                    } else {
                                        callback.onResult(resultWithObject(jsonObject,
                                            BusinessResultCode.CODE_ERROR));
                                    }

                                } else if (response.status == 4) {
                                    callback.onResult(resultWithObject(jsonObject,
                                        BusinessResultCode.PAYMENT_PENDING));

                                } else {
                                    callback.onResult(resultWithObject(jsonObject,
                                        BusinessResultCode.SUCCESS));
                                }

                            } else {
                                callback.onResult(resultFromBean(response));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(resultWithObject(jsonObject, BusinessResultCode.SUCCESS));
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    new StringBuilder("Error :").append(e.getMessage());
                    if (callback != null) {
                        callback.onResult(resultFromCode(BusinessResultCode.FAILED));
                    }
                }
            });
    }
}
