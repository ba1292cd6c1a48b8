/*
 * Hosts a bridge web view that loads the url and title passed in the launching intent, with a
 * JsManager built from this activity and the web view attached to it. The title view, the payment
 * handler and a WeChat API object are exposed through getters. A message with what 1 whose obj is
 * a map makes the same web view load that map's redirectUrl.
 */
package com.fenlazo.buscommon.buscode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import app.common.config.AppConfig;

import com.fenlazo.appwidget.TitleBar;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.buscode.jsbridge.BridgeWebView;
import com.fenlazo.buscommon.buscode.utils.JsManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 乘车码相关的 H5 页面 (卡列表, 乘车记录, 充值, 帮助...)
 */
public class BusCodeBridgeWebViewActivity extends Activity {
    TextView layout_title;
    BridgeWebView webView;
    IWXAPI iwxapi;

    /** 支付宝支付结果: 加载其 redirectUrl */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj must be a Map<String, String>; other what values are ignored, and a missing
            // redirectUrl passes null to loadUrl.
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                webView.loadUrl(result.get("redirectUrl"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_code_webview);
        layout_title = TitleBar.show(this, getIntent().getStringExtra("title"));
        // Created once per activity with the configured app id and handed out by getIwxapi.
        iwxapi = WXAPIFactory.createWXAPI(this, AppConfig.appId);
        webView = findViewById(R.id.web);
        webView.setJsManager(new JsManager(this, webView));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public TextView getLayout_title() {
        return layout_title;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }
}
