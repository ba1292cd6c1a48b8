/*
 * Receives the parsed card-list reply and reports it to a ResultCallback. A successful reply
 * becomes a JSON array of simplified card objects reported with SUCCESS. An unsuccessful one is
 * reported as a result built from the reply bean, and a transport failure reports FAILED. With a
 * null callback, every path reports nothing.
 */
package com.torratix.buscode.sdk.request;

import static com.torratix.buscode.sdk.request.BaseRequest.resultFromBean;
import static com.torratix.buscode.sdk.request.BaseRequest.resultFromCode;
import static com.torratix.buscode.sdk.request.BaseRequest.resultWithArray;

import com.torratix.buscode.sdk.bean.response.CardListResponse;
import com.torratix.buscode.sdk.bean.response.parser.CardListParser;
import com.torratix.buscode.sdk.code.CommonResultCode;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取二维码列表的回调
 */
public class CardListCallback extends CardListParser {
    private final AuthBusCodeManager.ResultCallback callback;

    public CardListCallback(AuthBusCodeManager.ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onSuccess(CardListResponse response) {
        // Created before the try so that the success report after the loop can reach it.
        JSONArray jsonArray = new JSONArray();
        try {
            if (response.isSuccess()) {
                for (int i = 0; i < response.cards.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cardNo", response.cards.get(i).cardNo);
                    // The card's title goes out under the key name.
                    jsonObject.put("name", response.cards.get(i).title);
                    jsonObject.put("logoImgUrl", response.cards.get(i).logoImgUrl);
                    jsonObject.put("cardTypeId", response.cards.get(i).cardTypeId);
                    jsonObject.put("accountType", response.cards.get(i).accountType);
                    jsonObject.put("cardTypeListImgUrl",
                        response.cards.get(i).cardTypeListImgUrl);
                    jsonArray.put(jsonObject);
                }

            } else if (callback != null) {
                // The early return stops the empty array from also being reported as SUCCESS.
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
            // The exception detail is dropped; only FAILED's code and message reach the caller.
            callback.onResult(resultFromCode(CommonResultCode.FAILED));
        }
    }

}
