package com.torratix.buscode.sdk.bean.response.parser;

import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.response.CardDetailResponse;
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
        if (response == null || response.body() == null) {
            return res;
        }

        String body = response.body().string();
        if (TextUtils.isEmpty(body)) {
            res.setSubResult("10000");
            res.setSubMessage("没有返回数据");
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
            res.setSubResult("10000");
            res.setSubMessage("返回数据格式错误");
        }
        return res;
    }
}
