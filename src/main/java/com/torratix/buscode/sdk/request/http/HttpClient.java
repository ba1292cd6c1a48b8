/*
 * Sends POST calls to the gateway through one shared OkHttpClient. The full URL is the base URL
 * followed directly by the path, with no separator added.
 */
package com.torratix.buscode.sdk.request.http;

import com.torratix.buscode.sdk.config.ApiConstants;
import com.torratix.buscode.sdk.config.BusCodeConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网关 HTTP 客户端
 */
public class HttpClient {
    /** 网关地址; 为空时按 BusCodeConfig.env 选择 (0 正式, 1 测试, 2 开发) */
    public static String gatewayUrl;

    /**
     * Both timeouts come from a string constant that is parsed once when the class loads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(Long.parseLong(ApiConstants.TIMEOUT_SECONDS), TimeUnit.SECONDS)
            .readTimeout(Long.parseLong(ApiConstants.TIMEOUT_SECONDS), TimeUnit.SECONDS)
            .build();

    public static Call post(String path, RequestBody body) {
        // Returns a Call that has not started; the caller must execute or enqueue it, for example
        // with a ResponseCallback.
        return client.newCall(new Request.Builder().url(baseUrl() + path).post(body).build());
    }

    private static String baseUrl() {
        // Any non-null override wins over the env setting.
        if (gatewayUrl != null) {
            return gatewayUrl;
        }
        switch (BusCodeConfig.getInstance().env) {
            case 1:
                return ApiConstants.TEST_BASE_URL;
            case 2:
                return ApiConstants.DEV_BASE_URL;
            default:
                return ApiConstants.PROD_BASE_URL;
        }
    }
}
