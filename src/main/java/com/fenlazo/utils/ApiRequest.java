/*
 * A Volley GET request whose response is parsed as a JSONObject, plus a helper that turns a
 * parameter map into a URL query string; callers append that string to a base URL before passing
 * it to the constructor.
 */
package com.fenlazo.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * GET 请求, 返回 JSONObject
 */
public class ApiRequest extends JsonObjectRequest {

    public ApiRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // GET with a null request body.
        super(Method.GET, url, null, listener, errorListener);
    }

    /**
     * 参数拼成 ?a=1&b=2 (UTF-8 编码), 无参数时为空串
     */
    public static String buildQuery(Map<String, String> params) {
        // Adds "?" before the first pair and "&" before the others, URL-encoding keys and values,
        // with a null value sent as empty. {b=x y} gives ?b=x+y; the pair order follows the map's
        // iteration order.
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
