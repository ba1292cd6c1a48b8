package com.torratix.buscode.sdk.request;

import com.torratix.buscode.sdk.bean.request.SignedParamsLite;
import com.torratix.buscode.sdk.bean.response.CardListResponse;
import com.torratix.buscode.sdk.bean.response.parser.CardListParser;
import com.torratix.buscode.sdk.code.CommonResultCode;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.http.HttpClient;
import com.torratix.buscode.sdk.support.SignedRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取二维码列表
 */
public final class CardListRequest extends BaseRequest {
    private static void requestCardList(final String channelId, final String accessToken,
                                        final AuthBusCodeManager.ResultCallback callback) {
        SignedParamsLite body = new SignedParamsLite();
        body.method = "QrCardService.list";
        body.version = "1.0.0";
        body.channel = channelId;
        body.token = accessToken;
        HttpClient.post("/qrcode/gateway.do", SignedRequestBuilder.buildRequestBody(body))
            .enqueue(new CardListParser() {

                @Override
                public void onSuccess(CardListResponse response) {
                    JSONArray jsonArray = new JSONArray();
                    try {
                        if (response.isSuccess()) {
                            for (int i = 0; i < response.cards.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("cardNo", response.cards.get(i).cardNo);
                                jsonObject.put("name", response.cards.get(i).name);
                                jsonObject.put("logoImgUrl", response.cards.get(i).logoImgUrl);
                                jsonObject.put("cardTypeId", response.cards.get(i).cardTypeId);
                                jsonObject.put("accountType", response.cards.get(i).accountType);
                                jsonObject.put("cardTypeListImgUrl",
                                    response.cards.get(i).cardTypeListImgUrl);
                                jsonArray.put(jsonObject);
                            }

                        } else if (callback != null) {
                            callback.onResult(resultFromBean(response));
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onResult(resultWithArray(jsonArray, CommonResultCode.SUCCESS));
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (callback != null) {
                        callback.onResult(resultFromCode(CommonResultCode.FAILED));
                    }
                }
            });
    }
}
