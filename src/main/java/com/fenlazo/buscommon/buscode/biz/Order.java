/*
 * Turns payment requests from the web page into native Alipay and WeChat Pay calls. nativeAliPay
 * reads the order string, runs the Alipay PayTask on a new thread and hands the result map to the
 * hosting activity's Handler as message 1. Its bridge callback is answered as soon as that thread
 * starts, so success there means the payment was launched, not completed. wxPay copies the WeChat
 * fields into a PayReq, sends it through the activity's IWXAPI and finishes the activity when
 * sending succeeds. Both methods report JSON or cast failures as the fail result.
 */
package com.fenlazo.buscommon.buscode.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.common.config.AppConfig;

import com.alipay.sdk.app.PayTask;
import com.fenlazo.buscommon.buscode.BusCodeBridgeWebViewActivity;
import com.fenlazo.buscommon.buscode.event.NativeAliPayEvent;
import com.fenlazo.buscommon.buscode.event.WxPayEvent;
import com.fenlazo.buscommon.buscode.jsbridge.BridgeWebView;
import com.fenlazo.buscommon.buscode.jsbridge.CallBackFunction;
import com.fenlazo.buscommon.buscode.utils.ResultCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONObject;

public class Order {

    private BridgeWebView mBridgeWebView;
    private Context mContext;

    public Order(BridgeWebView bridgeWebView, Context context) {
        this.mBridgeWebView = bridgeWebView;
        this.mContext = context;
    }

    public static final String DEMO_INFO = "appid=YOUR_APP_ID&charset=utf-8&format=JSON&method=alipay.trade.app.pay&notify_url=https://203.0.113.10/alipay/notify&sign_type=RSA2&timestamp=2017-06-15 15:09:07&version=1.0&biz_content={\\\"subject\\\":\\\"定制公交\\\",\\\"out_trade_no\\\":\\\"10588455452\\\",\\\"timeout_express\\\":\\\"5m\\\",\\\"total_amount\\\":\\\"0.01\\\",\\\"product_code\\\":\\\"QUICK_MSECURITY_PAY\\\"}" +
            "&sign=JBlBONlQ0VXd++pdogA3bunqFcDQxd0ACxYB7GkIHDyT1Mxq4FgJ97J1lx7Husf5K2e64RREurkEHkmmyHYgAnJ8WwQRmm/ZMC43CwhqQCrdaKQwesHrOl8EeB8k9RZnyFYW1YautOUcvu0s9OuZ+kQYlOAqJuj6c6PjtPvg7Xnwx2BiUwK3G8C0atFTXPheGq9K9Xa+vnG7pan5+c/xaGL51YogGnRcQKsmYPt2TeKXj5yeRKPMTSgtYkT6nL0xe4RRIBP5wNIs827/3uXttXnBhS8z7Q5jS2+BSvyJvGgr0R3waDNuL1/ylj9iHWfXKA/WsvjN26yuZvYDBEB49Q==";

    /**
     * @category 原生支付宝支付
     */
    public void nativeAliPay(String param, CallBackFunction callBackFunction) {
        // Expects {"params":{"orderInfo":...,"redirectUrl":...,"isCancelDo":...}}. If any key is
        // missing, or isCancelDo cannot be read as a boolean, the getters throw before the thread
        // is created and the caller receives the fail result.
        try {
            JSONObject obj = new JSONObject(param);
            final JSONObject params = obj.getJSONObject("params");
            // The event object carries the parsed values into the worker thread. Of its fields,
            // the thread reads only orderInfo.
            final NativeAliPayEvent nativeAliPayEvent = new NativeAliPayEvent();
            nativeAliPayEvent.setOrderInfo(params.getString("orderInfo"));
            nativeAliPayEvent.setRedirectUrl(params.getString("redirectUrl"));
            nativeAliPayEvent.setCancelDo(params.getBoolean("isCancelDo"));
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // payV2 blocks until the Alipay flow ends and returns its outcome as a
                        // map, so it runs on this worker thread rather than on the thread that
                        // called nativeAliPay. The PayTask constructor also needs mContext to be
                        // an Activity.
                        PayTask alipay = new PayTask((Activity) mContext);
                        Map<String, String> result = alipay.payV2(nativeAliPayEvent.getOrderInfo(), true);
                        // redirectUrl is added to the result map so that whoever handles message 1
                        // receives it together with the payment outcome.
                        result.put("redirectUrl", params.getString("redirectUrl"));
                        Log.i("msp", result.toString());
                        // The result is sent to the handler only when the host is a
                        // BusCodeBridgeWebViewActivity. With any other Context the map is only
                        // logged.
                        if (mContext instanceof BusCodeBridgeWebViewActivity) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            ((BusCodeBridgeWebViewActivity) mContext).getmHandler().sendMessage(msg);
                        }
                        nativeAliPayEvent.setRedirectUrl(params.getString("redirectUrl"));
                    } catch (Exception e1) {
                        // Failures inside the thread are only printed. The bridge caller has
                        // already been told success and hears nothing more.
                        e1.printStackTrace();
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
            // This reply goes out right after start(), before the payment result exists.
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.SUCCESS_CODE, ResultCallBack.SUCCESS_MESSAGE, null);
            callBackFunction.onCallBack(result);

        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        }
    }

    /**
     * @category 微信支付
     */
    public void wxPay(String param, CallBackFunction callBackFunction) {
        // Expects partnerid, noncestr, timestamp, package, sign, redirectUrl and prepayid in
        // params. A missing key throws and yields the fail reply. appId is taken from AppConfig,
        // not from the page.
        try {
            JSONObject obj = new JSONObject(param);
            JSONObject params = obj.getJSONObject("params");
            WxPayEvent wxPayEvent = new WxPayEvent();
            wxPayEvent.setAppid(AppConfig.appId);
            wxPayEvent.setPartnerid(params.getString("partnerid"));
            wxPayEvent.setNoncestr(params.getString("noncestr"));
            wxPayEvent.setTimestamp(params.getString("timestamp"));
            wxPayEvent.setPackageX(params.getString("package"));
            wxPayEvent.setSign(params.getString("sign"));
            wxPayEvent.setRedirectUrl(params.getString("redirectUrl"));
            //封装实体
            PayReq payReq = new PayReq();
            // appId and partnerId pass through wxPayEvent, while the remaining fields are read
            // from params again. prepayid is read only here.
            payReq.appId = wxPayEvent.getAppid();
            payReq.partnerId = wxPayEvent.getPartnerid();
            payReq.prepayId = params.getString("prepayid");
            payReq.packageValue = params.getString("package");
            payReq.nonceStr = params.getString("noncestr");
            payReq.timeStamp = params.getString("timestamp");
            payReq.sign = params.getString("sign");
            // sendReq returns true when the request was handed to WeChat, and only then is the
            // activity finished. The success reply below is sent either way and says nothing about
            // the payment outcome.
            if ( ((BusCodeBridgeWebViewActivity)this.mContext).getIwxapi().sendReq(payReq)){
                ((Activity)mContext).finish();
            }
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.SUCCESS_CODE, ResultCallBack.SUCCESS_MESSAGE, null));
        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        }
    }
}
