/*
 * Turns an HTTP response into a UserIdentityResponse. It writes the six status fields, then the
 * four identity fields from the biz_content object, straight into the public fields. Unlike the
 * other parsers, it sets its own literal codes and Chinese messages for an empty body and for a
 * JSON error.
 */
package com.torratix.buscode.sdk.bean.response.parser;

import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.response.UserIdentityResponse;
import com.torratix.buscode.sdk.net.http.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class UserIdentityParser extends ResponseCallback<UserIdentityResponse> {

    @Override
    public final Object parseResponse(Response response) throws IOException {
        return parseUserIdentity(response);
    }

    private static UserIdentityResponse parseUserIdentity(Response response) throws IOException {
        UserIdentityResponse res = new UserIdentityResponse();
        if (response == null || response.body() == null) {
            return res;
        }

        String body = response.body().string();
        if (TextUtils.isEmpty(body)) {
            res.subResult = "900003";
            res.subMessage = "没有返回数据";
            return res;
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            // Same key mapping as ResultResponse.parseFrom, done inline: absent strings become
            // empty and an absent retry_flag becomes 0.
            res.requestId = jsonObject.optString("request_id");
            res.result = jsonObject.optString("result");
            res.subResult = jsonObject.optString("sub_result");
            res.message = jsonObject.optString("message");
            res.subMessage = jsonObject.optString("sub_message");
            res.retryFlag = jsonObject.optInt("retry_flag");

            String bizContent = jsonObject.optString("biz_content");
            if (!TextUtils.isEmpty(bizContent)) {
                JSONObject itemObject = new JSONObject(bizContent);
                res.realUserId = itemObject.optString("real_user_id");
                res.orderId = itemObject.optString("order_id");
                res.idNumber = itemObject.optString("id_number");
                res.idName = itemObject.optString("id_name");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only the secondary code and message change on failure, so "900004" replaces whatever
            // sub_result was read, while result and the other top-level fields keep their parsed
            // values.
            res.subResult = "900004";
            res.subMessage = "返回数据格式错误";
        }
        return res;
    }
}
