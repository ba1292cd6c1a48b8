/*
 * Adapts OkHttp's Callback: the subclass parses the response on OkHttp's callback thread, and the
 * result or error is then posted to the main looper. Because of this, subclass onSuccess and
 * onFailure(Exception) always run on the main thread.
 */
package com.torratix.buscode.sdk.net.http.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 网关请求回调: 在后台线程解析应答, 在主线程回调结果
 */
public abstract class ResponseCallback<T> implements Callback {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract Object parseResponse(Response response) throws IOException;

    public abstract void onSuccess(T response);

    public abstract void onFailure(Exception e);

    @Override
    public void onResponse(Call call, Response response) {
        try {
            @SuppressWarnings("unchecked")
            final T result = (T) parseResponse(response);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(result);
                }
            });
        } catch (IOException e) {
            // A parse IOException takes the same main-thread failure path as a network error.
            onFailure(call, e);
        } finally {
            // Closed on every path once parsing ends; the posted runnable keeps only the parsed
            // result.
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
