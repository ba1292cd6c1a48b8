/*
 * Serves two bridge calls from the web page. setTitle parses {"params":{"title":...}} and writes
 * that text into the title view of the hosting BusCodeBridgeWebViewActivity, while close only
 * replies. Each method stores its callback in a field before using it. Every reply is a string
 * built by ResultCallBack from a code and message with no data.
 */
package com.fenlazo.buscommon.buscode.biz;

import android.content.Context;

import com.fenlazo.buscommon.buscode.BusCodeBridgeWebViewActivity;
import com.fenlazo.buscommon.buscode.jsbridge.BridgeWebView;
import com.fenlazo.buscommon.buscode.jsbridge.CallBackFunction;
import com.fenlazo.buscommon.buscode.utils.ResultCallBack;

import org.json.JSONObject;

public class Navigation {

    private BridgeWebView mBridgeWebView;
    private Context mContext;
    private CallBackFunction mCallBackFunction;
    private CallBackFunction mCallBackFunctionTwo;

    public Navigation(BridgeWebView bridgeWebView, Context mContext) {
        this.mBridgeWebView = bridgeWebView;
        this.mContext = mContext;
    }

    /**
     * param is not read, and the reply always carries the success code and message.
     */
    public void close(String param, CallBackFunction function) {
        this.mCallBackFunctionTwo = function;
       String result = new ResultCallBack().onResultCallBack(ResultCallBack.SUCCESS_CODE, ResultCallBack.SUCCESS_MESSAGE, null);
        mCallBackFunctionTwo.onCallBack(result);
    }

    public void setTitle(String param, CallBackFunction function) {
        this.mCallBackFunction = function;

        try {
            JSONObject obj = new JSONObject(param);
            JSONObject params = obj.getJSONObject("params");
            // A missing title key throws here. The next line also needs mContext to be a
            // BusCodeBridgeWebViewActivity, or its cast throws. Either failure lands in the catch,
            // which replies with the fail result through the callback stored above.
            String title = params.getString("title");
            ((BusCodeBridgeWebViewActivity) mContext).getLayout_title().setText(title);
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.SUCCESS_CODE, ResultCallBack.SUCCESS_MESSAGE, null);
            function.onCallBack(result);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null);
            mCallBackFunction.onCallBack(result);

        }

    }
}
