/*
 * Turns a card-detail reply into a bus-code result. On success it builds a JSON object of card
 * fields plus fixed QR timing values, and picks a business result code from the card's status.
 * Otherwise it forwards a result built from the reply bean. A transport failure reports FAILED,
 * and a null callback means nothing is reported.
 */
package com.torratix.buscode.sdk.request;

import static com.torratix.buscode.sdk.request.BaseRequest.resultFromBean;
import static com.torratix.buscode.sdk.request.BaseRequest.resultFromCode;
import static com.torratix.buscode.sdk.request.BaseRequest.resultWithObject;

import android.text.TextUtils;
import com.torratix.buscode.sdk.bean.response.CardDetailResponse;
import com.torratix.buscode.sdk.bean.response.parser.CardDetailParser;
import com.torratix.buscode.sdk.code.BusinessResultCode;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新乘车码的回调
 */
public class RefreshCodeCallback extends CardDetailParser {
    private final AuthBusCodeManager.ResultCallback callback;

    public RefreshCodeCallback(AuthBusCodeManager.ResultCallback callback) {
        this.callback = callback;
    }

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
                    // Fixed strings, not taken from the reply; Gson later maps these keys onto
                    // PayBusCodeGenCode.
                    jsonObject.put("QR_AR_SEC", "60");
                    jsonObject.put("QR_MR_SEC", "3");

                    // status picks the code: 1 gives CARD_NOT_RECEIVED, 2 RECHARGE_NEEDED, 3
                    // BLACKLISTED or CODE_ERROR, 4 PAYMENT_PENDING, and any other value SUCCESS.
                    if (response.status == 1) {
                        callback.onResult(resultWithObject(jsonObject,
                            BusinessResultCode.CARD_NOT_RECEIVED));

                    } else if (response.status == 2) {
                        callback.onResult(resultWithObject(jsonObject,
                            BusinessResultCode.RECHARGE_NEEDED));

                    } else if (response.status == 3) {
                        // Within status 3, only state 4 means BLACKLISTED; status 3 with state 2,
                        // for example, gives CODE_ERROR.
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
                        // Status 0, for example, lands here, and the card data is reported as
                        // SUCCESS.
                        callback.onResult(resultWithObject(jsonObject,
                            BusinessResultCode.SUCCESS));
                    }

                } else {
                    // An unsuccessful reply adds no card fields; the result is built from the
                    // reply bean itself.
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
            // BusinessResultCode.FAILED is the same constant as CommonResultCode.FAILED,
            // inherited.
            callback.onResult(resultFromCode(BusinessResultCode.FAILED));
        }
    }

}
