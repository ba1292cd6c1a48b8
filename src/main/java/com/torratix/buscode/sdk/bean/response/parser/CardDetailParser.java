/*
 * Turns an HTTP response into a CardDetailResponse for the ResponseCallback machinery.
 * parseResponse reads the body once, fills the status envelope, then reads the card from the
 * biz_content object. Empty bodies and parse failures are reported in sub_result and sub_message
 * rather than thrown; a failed body read escapes as IOException.
 */
package com.torratix.buscode.sdk.bean.response.parser;

import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.response.CardDetailResponse;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultMessages;
import com.torratix.buscode.sdk.net.http.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class CardDetailParser extends ResponseCallback<CardDetailResponse> {

    @Override
    public final Object parseResponse(Response response) throws IOException {
        return parseCardDetail(response);
    }

    private static CardDetailResponse parseCardDetail(Response response) throws IOException {
        CardDetailResponse res = new CardDetailResponse();
        // A missing response or body yields an empty response whose fields are all null or 0, with
        // no error code set.
        if (response == null || response.body() == null) {
            return res;
        }

        String body = response.body().string();
        if (TextUtils.isEmpty(body)) {
            res.setSubResult(ResultCodes.CODE_10000);
            res.setSubMessage(ResultMessages.NO_DATA);
            return res;
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            res.parseFrom(jsonObject); // 解析第一层

            String bizContent = jsonObject.optString("biz_content");
            if (!TextUtils.isEmpty(bizContent)) {
                JSONObject itemObject = new JSONObject(bizContent);

                res.cardNo = itemObject.optString("card_no");
                res.name = itemObject.optString("name");
                res.logoImgUrl = itemObject.optString("logo_img_url");
                res.cardCode = itemObject.optString("card_code");

                res.state = itemObject.optInt("state");
                res.status = itemObject.optInt("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, including a biz_content that is not an object, overwrites only the
            // secondary code and message; top-level fields already read by parseFrom are kept.
            res.setSubResult(ResultCodes.CODE_10000);
            res.setSubMessage(ResultMessages.DATA_FORMAT_ERROR);
        }
        return res;
    }
}
