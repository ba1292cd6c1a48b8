/*
 * Base Volley request that POSTs a map of string pairs as a form and hands the decoded reply text
 * to the subclass parse step. Volley calls parseNetworkResponse on its worker thread and then
 * deliverResponse with the parsed value.
 */
package com.fenlazo.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * 表单 POST 请求, 应答按 JSON 解析
 */
public abstract class ParamRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final Map<String, String> params;

    public ParamRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                        Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    protected abstract T parse(String json) throws JSONException;

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the form body; a null or empty map sends no body.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(parse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Decoding or JSON failures become a ParseError, which Volley sends to the error
            // listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
