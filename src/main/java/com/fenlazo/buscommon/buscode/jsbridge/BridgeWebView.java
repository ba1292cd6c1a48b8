/*
 * WebView that lets page JavaScript call native code. It enables JavaScript and DOM storage and
 * registers itself under the name WebViewJavascriptBridge. Each send call is handed to a
 * JsManager, and its answer is pushed back into the page. setJsManager has to be called before the
 * page sends anything, because send uses the field directly.
 */
package com.fenlazo.buscommon.buscode.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlazo.buscommon.buscode.utils.FileDownloadListener;
import com.fenlazo.buscommon.buscode.utils.JsManager;

import org.json.JSONObject;

/**
 * 与 H5 页面互通的 WebView: 页面调用 window.WebViewJavascriptBridge.send(data, callbackId),
 * 消息交给 JsManager 分发, 处理结果以 window.WebViewJavascriptBridge.onAnswer(callbackId, data) 回传页面
 */
public class BridgeWebView extends WebView {
    private JsManager jsManager;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setDownloadListener(new FileDownloadListener(context));
        // Only methods marked @JavascriptInterface, here send, are callable from the page through
        // this name.
        addJavascriptInterface(this, "WebViewJavascriptBridge");
    }

    public void setJsManager(JsManager jsManager) {
        this.jsManager = jsManager;
    }

    @JavascriptInterface
    public void send(final String data, final String callbackId) {
        // Interface calls arrive on a background thread; post moves the dispatch and
        // evaluateJavascript onto the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                jsManager.dispatchTask(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String answer) {
                        // JSONObject.quote turns both values into quoted, escaped string literals:
                        // id cb1 and answer {"a":1} become onAnswer("cb1","{\"a\":1}").
                        evaluateJavascript("window.WebViewJavascriptBridge.onAnswer(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(answer) + ")", null);
                    }
                });
            }
        });
    }
}
