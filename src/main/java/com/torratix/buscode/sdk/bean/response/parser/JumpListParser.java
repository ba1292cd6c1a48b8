/*
 * Turns an HTTP response into a JumpListResponse by the same steps as the card-list parser. It
 * reads the body once, fills the status envelope, then maps each object in the biz_content array
 * to a JumpItem holding jump_url, id and content. Failures become secondary code and message
 * values rather than exceptions.
 */
package com.torratix.buscode.sdk.bean.response.parser;

import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.response.JumpListResponse;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultMessages;
import com.torratix.buscode.sdk.net.http.callback.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JumpListParser extends ResponseCallback<JumpListResponse> {

    @Override
    public final Object parseResponse(Response response) throws IOException {
        return parseJumpList(response);
    }

    private static JumpListResponse parseJumpList(Response response) throws IOException {
        JumpListResponse res = new JumpListResponse();
        // A null response or body returns an untouched response: strings null, retryFlag 0, no
        // error code.
        if (response == null || response.body() == null) {
            return res;
        }

        String body = response.body().string();
        // An empty or null body string sets the no-data code and message and skips JSON parsing
        // entirely.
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
                List<JumpListResponse.JumpItem> list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(bizContent);
                if (jsonArray.length() > 0) {
                    JSONObject itemObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemObject = jsonArray.getJSONObject(i);

                        // JumpItem is an inner class, so it must be created through res; keys
                        // missing from an element give empty strings.
                        JumpListResponse.JumpItem item = res.new JumpItem();
                        item.jumpUrl = itemObject.optString("jump_url");
                        item.id = itemObject.optString("id");
                        item.content = itemObject.optString("content");
                        list.add(item);
                    }
                    // Assigned only after every element has parsed, so a failure part-way leaves
                    // items null.
                    res.items = list;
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
