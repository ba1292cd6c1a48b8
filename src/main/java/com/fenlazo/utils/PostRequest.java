/*
 * Form-POST request whose reply is parsed as a single JSON object; FormRequest reuses it
 * unchanged.
 */
package com.fenlazo.utils;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单 POST 请求, 返回 JSONObject
 */
public class PostRequest extends ParamRequest<JSONObject> {

    public PostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                       Map<String, String> params) {
        super(url, listener, errorListener, params);
    }

    @Override
    protected JSONObject parse(String json) throws JSONException {
        // A top-level array or non-JSON text throws JSONException, which ParamRequest reports as a
        // ParseError.
        return new JSONObject(json);
    }
}
