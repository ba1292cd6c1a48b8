/*
 * Lets the user top up an IC card in three steps: look up the card holder by number, pick one of
 * six fixed amounts and a pay method, then place a paid order. queryCardInfo sends a GET with the
 * card number and fills in the holder fields from the reply. submitRecharge checks the card
 * number, pay method and amount in that order, then passes the amount as text to submitWxOrder or
 * submitAlipayOrder. Both of those encrypt the same order JSON with a fresh AES key, send that key
 * RSA-encrypted, and launch the matching payment SDK from the reply. Alipay results come back on a
 * worker thread and reach the UI through payHandler.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.alipay.PayResult;
import com.fenlazo.encryptionutil.AES;
import com.fenlazo.encryptionutil.BASE64;
import com.fenlazo.encryptionutil.RSA;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.config.AppConfig;

public class ICCardRechargeActivity extends AppCompatActivity {
    private RecyclerView rvRecharge;
    private ChargeAmountAdapter chargeAdapter;
    private EditText etCardNumber;
    private Button btnRecharge;

    /**
     * The adapter gets this same array, so a selected position indexes straight into it; for
     * example, position 3 means 100.
     */
    private int[] amounts = {10, 30, 50, 100, 150, 200};
    /**
     * Stays empty until a pay row is tapped; "1" routes submitRecharge to the WeChat order and "2"
     * to the Alipay one.
     */
    String payType = "";
    @BindView(R.id.btn_check)
    Button btnCheck;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_cardNumber)
    TextView tvCardNumber;
    @BindView(R.id.iv_weixin_choice)
    ImageView ivWeixinChoice;
    @BindView(R.id.rl_weixinpay)
    RelativeLayout rlWeixinpay;
    @BindView(R.id.iv_alipay_choice)
    ImageView ivAlipayChoice;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.iv_weixin_logo)
    ImageView ivWeixinLogo;
    @BindView(R.id.iv_alipay_logo)
    ImageView ivAlipayLogo;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.tv_alipay)
    TextView tvAlipay;
    /**
     * Set from the application object in onCreate; it supplies the loading dialog and the user
     * code sent with each order.
     */
    SystemGlobalVar appContext = null;

    /**
     * Set to this in onCreate, so anonymous callbacks can use it as a Context and to close the
     * screen.
     */
    ICCardRechargeActivity activity;

    /**
     * Must run after ButterKnife.bind, because btnCheck is a bound field and is still null before
     * binding.
     */
    private void initView() {
        ImageView backButton = findViewById(R.id.fanhui);
        TextView tvTitle = findViewById(R.id.layout_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("IC卡充值");

        // The lookup and both order paths read the card number from this field.
        etCardNumber = findViewById(R.id.edt_phone);
        rvRecharge = findViewById(R.id.rv_recharge);

        btnRecharge = findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRecharge();
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryCardInfo();
            }
        });

    }
    /**
     * Sends the card number as a query string. On success it shows the holder's name and id number
     * from the reply's obj object; otherwise it shows the server's msg.
     */
    private void queryCardInfo() {
        appContext.showLoading(this);
        //		创建请求参数
        Map<String, String> map = new HashMap<>();
        try {
            map.put("cardNo", etCardNumber.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
//		利用Volley框架发送网络请求
        String contentUrl = AppConfig.baseUrl + "app/entityCard/query_cardInfo.do";
        // Volley delivers both listeners on the main thread, so they can update views directly.
        ApiRequest getRequest = new ApiRequest(contentUrl+ApiRequest.buildQuery(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        tvName.setText(response.getJSONObject("obj").getString("name"));
                        tvCardNumber.setText(response.getJSONObject("obj").getString("idcard"));
                    } else {
                        ToastUtil.show(activity,response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after the try block, so the loading dialog also closes when the reply
                // lacks an expected key.
                appContext.dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity, "网络错误，访问失败！", Toast.LENGTH_SHORT).show();
                appContext.dismissLoading();
            }
        });
        // Goes onto the shared global queue; the request runs asynchronously and this method
        // returns at once.
        SystemGlobalVar.requestQueue.add(getRequest);
    }
    /**
     * Created on each successful WeChat order reply and kept as a field, so the instance outlives
     * the callback.
     */
    IWXAPI wxApi;

    /**
     * Places a WeChat order; price is the whole amount as text, for example "50". The server's
     * prepay fields are copied into a PayReq, which the WeChat SDK then sends.
     */
    private void submitWxOrder(String price) {

        appContext.showLoading(this);

        //		创建请求参数
        Map<String, String> map = new HashMap<>();
        //		请求体
        Map<String, String> requestbody = new HashMap<>();
        try {
            // A UUID without dashes is 32 hex characters; the first 16 form a new AES key for
            // every order.
            String key16 = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
            // The AES key travels with the request, wrapped with the app's RSA public key, so the
            // server can decrypt data.
            String key = RSA.encode(key16, RSA.getPublikKey(BASE64.decoderByte(AppConfig.publicKey)));
            map.put("code", appContext.getCode());
            map.put("type", AppConfig.appType);
            map.put("cardNum", etCardNumber.getText().toString());
            map.put("orderType", "0");
            map.put("price", price);

            // The map is turned into JSON and AES-encrypted; only the ciphertext and the wrapped
            // key go into the body.
            String data = new Gson().toJson(map);
            System.out.println(data);
            String encryData = AES.encrypt(data, key16);
//			data放入请求体
            requestbody.put("data", encryData);
            requestbody.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
//		利用Volley框架发送网络请求
        String contentUrl = AppConfig.baseUrl + "app/order/wxPay.do";
        // requestbody goes in as the last constructor argument and becomes the POST body.
        PostRequest postRequest = new PostRequest(contentUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        JSONObject obj=response.getJSONObject("obj");
                        // Each field of obj maps one to one onto the PayReq; a missing key throws
                        // JSONException and skips the launch.
                        wxApi = WXAPIFactory.createWXAPI(activity, null);
                        wxApi.registerApp(AppConfig.appId);
                        PayReq req = new PayReq();
                        req.appId = AppConfig.appId;
                        req.partnerId = obj.getString("partnerid");
                        req.prepayId = obj.getString("prepayid");
                        req.packageValue = obj.getString("package");
                        req.nonceStr = obj.getString("noncestr");
                        req.timeStamp = obj.getString("timestamp");
                        req.sign = obj.getString("sign");
                        // The screen closes only when the SDK accepts the request; if sendReq
                        // returns false it stays open.
                        if(wxApi.sendReq(req)){
                            activity.finish();
                        }

                    } else if (!success) {
                        ToastUtil.show(activity, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed outside the try block for the same reason as in queryCardInfo.
                appContext.dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity, "网络错误，登录失败！", Toast.LENGTH_SHORT).show();
                appContext.dismissLoading();
            }
        }, requestbody);
        SystemGlobalVar.requestQueue.add(postRequest);
    }
    /**
     * Builds the same encrypted body as submitWxOrder but posts to makeOrder.do, and treats obj in
     * the reply as the order string for the Alipay SDK.
     */
    private void submitAlipayOrder(String price) {

        appContext.showLoading(this);

        //		创建请求参数
        Map<String, String> map = new HashMap<>();
        //		请求体
        Map<String, String> requestbody = new HashMap<>();
        try {
            String key16 = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
			/*
			 * RSA公钥加密
			 * */
            String key = RSA.encode(key16, RSA.getPublikKey(BASE64.decoderByte(AppConfig.publicKey)));
            map.put("code", appContext.getCode());
            map.put("type", AppConfig.appType);
            map.put("cardNum", etCardNumber.getText().toString());
            map.put("orderType", "0");
            map.put("price", price);

			/*
			 * 将请求参数转成json串
			 */
            String data = new Gson().toJson(map);
            System.out.println(data);
			/*
			 * 进行AES加密，使用获取的aesKey进行加密
			 * */
            String encryData = AES.encrypt(data, key16);
//			data放入请求体
            requestbody.put("data", encryData);
            requestbody.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
//		利用Volley框架发送网络请求
        String contentUrl = AppConfig.baseUrl + "app/order/makeOrder.do";
        PostRequest postRequest = new PostRequest(contentUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        // Captured by the runnable below, so it must stay effectively final.
                        String payInfo= response.getString("obj");
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the payment flow ends, which is why it runs
                                // on its own thread instead of the main one.
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result = alipay.payV2(payInfo, true);
                                Log.i("msp", result.toString());
                                // The result map travels in msg.obj, with what set to 1, the code
                                // payHandler checks for.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                // Hands the result back to the main thread, where the toasts and
                                // finish can run.
                                payHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (!success) {
                        ToastUtil.show(activity, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes once the order reply is handled, before payment finishes on
                // the worker thread.
                appContext.dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity, "网络错误，登录失败！", Toast.LENGTH_SHORT).show();
                appContext.dismissLoading();
            }
        }, requestbody);
        SystemGlobalVar.requestQueue.add(postRequest);
    }

    /**
     * Makes the two pay rows act as a radio pair: each tap sets payType and restyles both rows, so
     * only the tapped one looks selected.
     */
    private void bindPayTypeListeners() {
        // This local Activity is used for getResources inside the listeners and hides the activity
        // field.
        final Activity activity=this;
        rlWeixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" matches the WeChat branch in submitRecharge.
                ICCardRechargeActivity.this.payType = "1";
                ICCardRechargeActivity.this.rlWeixinpay.
                        setBackgroundResource(
                                R.drawable.bt_iccardrecharge_weixin);
                ICCardRechargeActivity.this.ivWeixinLogo.setImageResource(R.drawable.icon_weixinpay);
                ICCardRechargeActivity.this.tvWeixin.setTextColor(activity.getResources().getColor(R.color.white));
                ICCardRechargeActivity.this.ivWeixinChoice.setImageResource(R.drawable.icon_iccard_xuanzhong);

                // The other row is reset here so an earlier Alipay choice no longer looks
                // selected.
                ICCardRechargeActivity.this.rlAlipay.setBackgroundResource(R.drawable.bt_iccardrecharge_pay_weixuan);
                ICCardRechargeActivity.this.ivAlipayLogo.setImageResource(R.drawable.icon_alipay);
                ICCardRechargeActivity.this.tvAlipay.setTextColor(activity.getResources().getColor(R.color.lightBlue));
                ICCardRechargeActivity.this.ivAlipayChoice.setImageResource(R.drawable.icon_iccard_weixuan);
            }

        });
        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "2" matches the Alipay branch in submitRecharge.
                ICCardRechargeActivity.this.payType = "2";
                ICCardRechargeActivity.this.rlWeixinpay.setBackgroundResource(R.drawable.bt_iccardrecharge_pay_weixuan);
                ICCardRechargeActivity.this.ivWeixinLogo.setImageResource(R.drawable.icon_weixin_weixuan);
                ICCardRechargeActivity.this.tvWeixin.setTextColor(activity.getResources().getColor(R.color.greena_weixin));
                ICCardRechargeActivity.this.ivWeixinChoice.setImageResource(R.drawable.icon_iccard_weixuan);

                ICCardRechargeActivity.this.rlAlipay.setBackgroundResource(R.drawable.bt_iccardrecharge_alipay);
                ICCardRechargeActivity.this.ivAlipayLogo.setImageResource(R.drawable.icon_alipay_white);
                ICCardRechargeActivity.this.tvAlipay.setTextColor(activity.getResources().getColor(R.color.white));
                ICCardRechargeActivity.this.ivAlipayChoice.setImageResource(R.drawable.icon_iccard_xuanzhong);
            }

        });
    }

    /**
     * Checks run in a fixed order (card number, pay method, amount); the first failure shows a
     * toast and returns.
     */
    private void submitRecharge() {
        // Trimmed only for the emptiness check; the order methods read the field's text again
        // untrimmed.
        String phone = etCardNumber.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "充值号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(this.payType)){
            Toast.makeText(this, "请选择充值方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is an index into amounts, not an amount, and it stays -1 until an item is tapped.
        int selectedAmount = chargeAdapter.getSelectedPosition();
        if (selectedAmount == -1) {
            Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, index 2 gives 50, which is sent as "50".
        int amount = amounts[selectedAmount];
        Toast.makeText(this, "充值账户：" + phone + " 充值金额：" + amount, Toast.LENGTH_SHORT).show();
        // Any payType other than "1" or "2" sends no order, even after the checks pass.
        if(this.payType.equals("1")){
            submitWxOrder(amount+"");
        }else if(this.payType.equals("2")){
            submitAlipayOrder(amount+"");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iccardrecharge);
        appContext = (SystemGlobalVar) getApplicationContext();
        activity=this;
        // Binding must come before initView, which sets a listener on btnCheck.
        ButterKnife.bind(this);
        initView();
        bindPayTypeListeners();


        // Three columns, so the six amounts fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvRecharge.setLayoutManager(layoutManager);
        chargeAdapter = new ChargeAmountAdapter(amounts);
        rvRecharge.setAdapter(chargeAdapter);


    }
    /**
     * Created while the activity is being built, so the no-argument Handler attaches to the main
     * thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Only the Alipay runnable sends what 1, and it always sends a Map<String,
                // String>, so this cast holds.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                // 返回码
                payResult.parseResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.show(activity, "支付成功");
                    // The 1200 ms delay lets the success toast show before the activity closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1200);
                } else {
                    // Any resultStatus other than the success code gets this message.
                    ToastUtil.show(activity, "支付失败");
                }
            }
        }
    };

}
