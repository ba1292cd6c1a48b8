/*
 * Handles the web page's "push" bridge call. It parses the JSON parameter and reads params.value,
 * and for "BusCode" it finishes the hosting Activity. It then answers through the bridge callback
 * with the success result. If parsing fails or mContext is not an Activity, the catch answers with
 * the fail result instead.
 */
package com.fenlazo.buscommon.buscode.biz;

import android.app.Activity;
import android.content.Context;

import com.fenlazo.buscommon.buscode.jsbridge.BridgeWebView;
import com.fenlazo.buscommon.buscode.jsbridge.CallBackFunction;
import com.fenlazo.buscommon.buscode.utils.ResultCallBack;

import org.json.JSONObject;

public class Controller {

    private BridgeWebView mBridgeWebView;

    private Context mContext;

    public Controller(BridgeWebView bridgeWebView, Context mContext){
        this.mBridgeWebView = bridgeWebView;
        this.mContext = mContext;
    }

    /**
     * Expects param shaped like {"params":{"value":"BusCode"}}. A missing params object or value
     * key makes the JSON getters throw, so the caller gets the fail reply. Any value that parses,
     * recognised or not, ends in the success reply.
     */
    public void push(String param, CallBackFunction function){
        try {
            JSONObject obj = new JSONObject(param);
            JSONObject params = obj.getJSONObject("params");
            String value = params.getString("value");
            if("Login".equals(value)){

            }else if("OrderBus".equals(value)){

            }else if("BusCode".equals(value)){
                ((Activity)mContext).finish();
            }else if("SecurityAccount".equals(value)){

            }
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.SUCCESS_CODE, ResultCallBack.SUCCESS_MESSAGE, null);
            function.onCallBack(result);
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        }
    }

}
