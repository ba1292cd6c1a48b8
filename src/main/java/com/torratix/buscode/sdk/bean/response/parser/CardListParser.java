/*
 * Turns an HTTP response into a CardListResponse. It reads the body once, fills the status
 * envelope through parseFrom, then parses biz_content as a JSON array and maps each element to a
 * CardItem. An empty body or any JSON error is recorded in the secondary code and message instead
 * of being thrown.
 */
package com.torratix.buscode.sdk.bean.response.parser;

import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.response.CardListResponse;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultMessages;
import com.torratix.buscode.sdk.net.http.callback.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CardListParser extends ResponseCallback<CardListResponse> {

    @Override
    public final Object parseResponse(Response response) throws IOException {
        return parseCardList(response);
    }

    private static CardListResponse parseCardList(Response response) throws IOException {
        CardListResponse res = new CardListResponse();
        if (response == null || response.body() == null) {
            return res;
        }

        // OkHttp's string() reads and closes the body, so this is its only read.
        String body = response.body().string();
        if (TextUtils.isEmpty(body)) {
            res.setSubResult(ResultCodes.CODE_10000);
            res.setSubMessage(ResultMessages.NO_DATA);
            return res;
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            res.parseFrom(jsonObject); // 解析第一层

            // optString yields the value's text, so the array may arrive either nested or as a
            // string holding JSON.
            String bizContent = jsonObject.optString("biz_content");
            if (!TextUtils.isEmpty(bizContent)) {
                List<CardListResponse.CardItem> list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(bizContent);
                // An empty array skips the loop and leaves cards null rather than an empty list.
                if (jsonArray.length() > 0) {
                    JSONObject itemObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Throws if an element is not an object; the catch then runs and cards
                        // stays null, since the list is assigned only after the loop finishes.
                        itemObject = jsonArray.getJSONObject(i);

                        CardListResponse.CardItem item = res.new CardItem();
                        item.cardNo = itemObject.optString("card_no");
                        item.title = itemObject.optString("title");
                        item.logoImgUrl = itemObject.optString("logo_img_url");
                        item.cardTypeId = itemObject.optString("card_type_id");
                        item.accountType = itemObject.optInt("account_type");
                        item.cardTypeListImgUrl = itemObject.optString("card_type_list_img_url");
                        list.add(item);
                    }
                    res.cards = list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res.setSubResult(ResultCodes.CODE_10000);
            res.setSubMessage(ResultMessages.DATA_FORMAT_ERROR);
        }
        return res;
    }
}
