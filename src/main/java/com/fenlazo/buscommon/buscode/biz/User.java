/*
 * Supplies user data and refund-account details to the web page over the bridge. get answers at
 * once with the logged-in user's id and phone plus the configured accessId. getRefundAccount
 * stores its callback in the static mCallBackFunctionTwo and shows a choice dialog. The Alipay
 * choice chains getAliAuthInfo, an Alipay AuthTask on a worker thread, getAliUserInfo and finally
 * HangZhouRefund, which answers the stored callback. weixinAuthHandler, on a WEIXIN_AUTH message,
 * passes msg.obj as an auth code to getWxUserInfo, which also ends in HangZhouRefund.
 */
package com.fenlazo.buscommon.buscode.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.config.AppConfig;

import com.alipay.sdk.app.AuthTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.buscommon.alipay.AlipayResult;
import com.fenlazo.buscommon.buscode.BusCodeBridgeWebViewActivity;
import com.fenlazo.buscommon.buscode.jsbridge.BridgeWebView;
import com.fenlazo.buscommon.buscode.jsbridge.CallBackFunction;
import com.fenlazo.buscommon.buscode.utils.ResultCallBack;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.Logger;
import com.fenlazo.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private BridgeWebView mBridgeWebView;
    private Context mContext;
    /**
     * Set in the constructor from the application object. It supplies the loading indicator, the
     * code sent with each request and the login info.
     */
    SystemGlobalVar globalVar;

    private CallBackFunction mCallBackFunction;
    /**
     * Static so that the static HangZhouRefund, reached from network callbacks and the static
     * handler, can answer it. Only getRefundAccount sets it, so that call must come first, or
     * HangZhouRefund dereferences null.
     */
    static CallBackFunction mCallBackFunctionTwo;
    /**
     * Kept in a field so the item click listener, created before the dialog exists, can dismiss
     * it.
     */
    AlertDialog alertDialog1;

    public User(BridgeWebView bridgeWebView,Context mContext){
       this.mBridgeWebView = bridgeWebView;
       this.mContext=mContext;
        // The application object must be a SystemGlobalVar, or this cast throws and the User is
        // never built.
        globalVar=(SystemGlobalVar)mContext.getApplicationContext();
    }
    /**
     * Builds the refund account object and answers the callback stored by getRefundAccount. The
     * Alipay path passes (2, 1, userId, "") and the WeChat path passes (1, 3, openid,
     * AppConfig.appId). If put throws, the reply is the fail result with no data.
     */
    public static void HangZhouRefund(int channelType,int payeeType,String payeeAccount,String appId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channelType",channelType);
            obj.put("payeeType",payeeType);
            obj.put("payeeAccount",payeeAccount);
            obj.put("appId",appId);
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.SUCCESS_CODE, ResultCallBack.SUCCESS_MESSAGE, obj);
            mCallBackFunctionTwo.onCallBack(result);
        } catch (JSONException e) {
            e.printStackTrace();
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null);
            mCallBackFunctionTwo.onCallBack(result);
        }
    }

    /**
     * First server step of the Alipay path: sends the stored code to getAliAuth.do. On
     * success:true, the string in obj is the auth info given to AuthTask. On false, the server's
     * msg is shown and the stored callback is never answered.
     */
    private void getAliAuthInfo(){
        globalVar.showLoading(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("code", globalVar.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = AppConfig.baseUrl + "app/login/getAliAuth.do";
        ApiRequest apiRequest = new ApiRequest(url + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                final String  authInfo=  response.getString("obj");
                                // authV2 blocks until the user leaves the Alipay flow, so it runs
                                // on its own thread. The dismissLoading below therefore runs right
                                // after the thread starts, not after authorization ends.
                                Runnable authRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 构造AuthTask 对象
                                        AuthTask authTask = new AuthTask((BusCodeBridgeWebViewActivity) mContext);
                                        // 调用授权接口，获取授权结果
                                        Map<String, String> result = authTask.authV2(authInfo, true);
                                        AlipayResult authResult = new AlipayResult(result, true);
                                        String resultStatus = authResult.getResultStatus();

                                        // 判断resultStatus 为“9000”且result_code
                                        // 为“200”则代表授权成功
                                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                                                "200")) {
                                           // Only this branch continues the chain. On any other
                                           // status the toast is the only result, and the bridge
                                           // caller is never answered.
                                           getAliUserInfo(authResult.getAuthCode());
                                        } else {
                                            // 其他状态值则为授权失败
                                            ToastUtil.show(mContext, "授权失败！   "+authResult);
                                        }
                                    }
                                };
                                Thread authThread = new Thread(authRunnable);
                                authThread.start();
                            }else if(!response.getBoolean("success")){
                                ToastUtil.show(mContext, response.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also runs after a JSONException, so the indicator is cleared whatever
                        // the response contained.
                        globalVar.dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "网络错误，访问失败！", Toast.LENGTH_SHORT)
                        .show();
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(apiRequest);
    }

    /**
     * Second server step of the Alipay path: sends the stored code plus the Alipay auth_code to
     * getAliUserInfo.do. A successful response's obj.userId becomes the payee account in the
     * HangZhouRefund call.
     */
    private  void getAliUserInfo(final String authCode){
        globalVar.showLoading(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("code", globalVar.getCode());
            params.put("auth_code", authCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = AppConfig.baseUrl + "app/login/getAliUserInfo.do";
        ApiRequest apiRequest = new ApiRequest(url + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                JSONObject job = response.getJSONObject("obj");
                                 HangZhouRefund(2,1,job.getString("userId"),"");
                            }else if(!response.getBoolean("success")){
                                ToastUtil.show(mContext,response.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        globalVar.dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "网络错误，访问失败！", Toast.LENGTH_SHORT)
                        .show();
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(apiRequest);
    }


    /**
     * WeChat counterpart of getAliUserInfo. It is static because the static handler calls it, so
     * it reaches the application through SystemGlobalVar.getInstance() rather than the globalVar
     * field. It shows no loading indicator. A successful obj.openid is passed on as the payee
     * account.
     */
    private static void getWxUserInfo(final String authCode){
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("code", SystemGlobalVar.getInstance().getCode());
            params.put("auth_code", authCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = AppConfig.baseUrl + "app/login/getWxUserInfo.do";
        ApiRequest apiRequest = new ApiRequest(url + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                JSONObject job = response.getJSONObject("obj");
                                HangZhouRefund(1,3,job.getString("openid"), AppConfig.appId);
                            }else if(!response.getBoolean("success")){
                                ToastUtil.show(SystemGlobalVar.getInstance(),response.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SystemGlobalVar.getInstance(), "网络错误，访问失败！", Toast.LENGTH_SHORT)
                        .show();
            }
        });
        SystemGlobalVar.getInstance().requestQueue.add(apiRequest);
        }

    /**
     * 微信授权
     */
    public static final int WEIXIN_AUTH = 1;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first initializes User. Messages whose what is not WEIXIN_AUTH are ignored. msg.obj is
     * turned into the auth code with toString().
     */
    public static Handler weixinAuthHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
           if(msg.what==WEIXIN_AUTH){
            String auth_code=msg.obj.toString();
            getWxUserInfo(auth_code);
           }
        }
    };

    /**
     * @category 获取用户信息
     */
    public void get(String param, CallBackFunction callBackFunction) {
        // param is not read. The catch covers only a JSONException from put, which then produces
        // the fail reply with no data.
        this.mCallBackFunction = callBackFunction;
        JSONObject obj = new JSONObject();

        try {
            obj.put("userId", globalVar.getLoginInfo().getUserid());
            obj.put("mobile", globalVar.getLoginInfo().getPhone());
            obj.put("accessId", AppConfig.accessId);
            Logger.log(obj.toString());
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.SUCCESS_CODE, ResultCallBack.SUCCESS_MESSAGE, obj);
            mCallBackFunction.onCallBack(result);
        } catch (JSONException e) {
            e.printStackTrace();
            String result = new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null);
            mCallBackFunction.onCallBack(result);
        }
    }

    /**
     * @category 获取原支付方式支付账号信息
     */
    public void getRefundAccount(String param, CallBackFunction callBackFunction) {
        // Replaces the static callback. If a chain from an earlier call is still pending, it will
        // answer this caller instead.
        mCallBackFunctionTwo = callBackFunction;
        final String[] items = {"支付宝退款"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择退款方式");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(mContext,items[which],Toast.LENGTH_SHORT).show();
                // which is the index into items, and index 0 is the Alipay entry. The other branch
                // sends a WeChat SendAuth request and needs mContext to be a
                // BusCodeBridgeWebViewActivity.
                if(which==0){
                    getAliAuthInfo();
                }else{
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_auth";
                    ((BusCodeBridgeWebViewActivity) mContext).getIwxapi().sendReq(req);
                }
                // The dialog is dismissed after the chosen path has been started, not after it
                // finishes.
                alertDialog1.dismiss();
            }
        });
         alertDialog1 = builder.create();
        alertDialog1.show();
    }
}
