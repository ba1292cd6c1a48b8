/*
 * Converts a parsed scrolling-notice list into a JSONArray of {jumpUrl, content, id} objects and
 * passes it to the result callback with SUCCESS; a transport failure gives FAILED instead.
 */
package com.torratix.buscode.sdk.request;

import static com.torratix.buscode.sdk.request.BaseRequest.resultFromCode;
import static com.torratix.buscode.sdk.request.BaseRequest.resultWithArray;

import android.text.TextUtils;
import com.torratix.buscode.sdk.bean.response.JumpListResponse;
import com.torratix.buscode.sdk.bean.response.parser.JumpListParser;
import com.torratix.buscode.sdk.code.BasicResultCode;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚动消息的回调
 */
public class NoticeInfoCallback extends JumpListParser {
    private final AuthBusCodeManager.ResultCallback callback;

    public NoticeInfoCallback(AuthBusCodeManager.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Always reports SUCCESS. When the response is not successful or has no items, the array is
     * simply empty, and if a JSONException stops the loop, the items built so far are still
     * delivered.
     */
    @Override
    public void onSuccess(JumpListResponse response) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (response.isSuccess() && response.items != null) {
                for (int i = 0; i < response.items.size(); i++) {
                    if (response.items != null) {
                        JSONObject jsonObject = new JSONObject();
                        // TextUtils.isEmpty treats null and "" alike, so a missing field is
                        // written as an empty string.
                        jsonObject.put("jumpUrl", TextUtils.isEmpty(response.items.get(i).jumpUrl) ? ""
                                : response.items.get(i).jumpUrl);
                        jsonObject.put("content",
                                TextUtils.isEmpty(response.items.get(i).content) ? "" : response.items.get(i).content);
                        jsonObject.put("id", TextUtils.isEmpty(response.items.get(i).id) ? "" : response.items.get(i).id);
                        jsonArray.put(jsonObject);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            // With a null callback the built array is discarded.
            callback.onResult(resultWithArray(jsonArray, BasicResultCode.SUCCESS));
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null) {
            // FAILED carries no data, only the code.
            callback.onResult(resultFromCode(BasicResultCode.FAILED));
        }
    }

}
