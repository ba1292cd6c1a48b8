/*
 * A PostRequest under another name: it sends the same form POST and parses the same JSONObject
 * reply, with no behaviour of its own.
 */
package com.fenlazo.utils;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * 表单 POST 请求 (修改用户信息), 返回 JSONObject
 */
public class FormRequest extends PostRequest {

    public FormRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                       Map<String, String> params) {
        super(url, listener, errorListener, params);
    }
}
