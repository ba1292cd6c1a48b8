/*
 * Form-POST request whose reply body is parsed as a JSON array; posting, charset handling and
 * error routing all come from ParamRequest.
 */
package com.fenlazo.utils;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 表单 POST 请求, 返回 JSONArray
 */
public class ParamArrayRequest extends ParamRequest<JSONArray> {

    public ParamArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener,
                             Map<String, String> params) {
        super(url, listener, errorListener, params);
    }

    @Override
    protected JSONArray parse(String json) throws JSONException {
        // A body that is a JSON object rather than an array throws JSONException, which
        // ParamRequest turns into a ParseError.
        return new JSONArray(json);
    }
}
