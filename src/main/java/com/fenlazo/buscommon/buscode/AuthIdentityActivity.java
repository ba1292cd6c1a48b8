/*
 * Runs a real-name check: the user enters a name, an ID number and an SMS code, and the result
 * goes back to the calling activity. The send-code button calls getSmsCode, which makes a GET
 * request carrying the app code, and starts a 60-second countdown that disables the button until
 * it ends. authIdentity validates the inputs, then AES-encrypts them as JSON under a random key,
 * wraps that key with RSA and posts both. On success it returns idNo and name through setResult
 * and finishes. Each request shows the shared loading indicator, and its callbacks dismiss it.
 */
package com.fenlazo.buscommon.buscode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.buscode.utils.EncryptUtils;
import com.fenlazo.encryptionutil.AES;
import com.fenlazo.encryptionutil.BASE64;
import com.fenlazo.encryptionutil.RSA;
import com.fenlazo.javabean.LoginInfoBean;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证身份的Activity
 *
 */

public class AuthIdentityActivity extends Activity {

    /**
     * Set in init from the application context; getCode and the loading calls depend on it, so
     * init must run before any request.
     */
    SystemGlobalVar app = null;

    /**
     * Holds this activity so the anonymous listeners can pass it to toasts.
     */
    AuthIdentityActivity context;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idNo)
    EditText etIdNo;
    @BindView(R.id.btn_auth)
    Button btnAuth;
    @BindView(R.id.btn_sendCode)
    Button btn_sendCode;
    /**
     * Looked up by id in init; the annotation binding does not cover it.
     */
    EditText smsCode = null;

    LoginInfoBean loginInfoBean;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    MyCountDownTimer myCountDownTimer;

    @SuppressLint("SimpleDateFormat")
    private void authIdentity() {
        // Both checks return before showLoading, so a rejected input never leaves the indicator
        // showing.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtil.show(context, "请输入姓名");
            return;
        }
        if (!EncryptUtils.isIDNumber(etIdNo.getText().toString())) {
            ToastUtil.show(context, "请输入正确的身份证号");
            return;
        }
        app.showLoading(this);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> requestData = new HashMap<String, String>();
        try {
            // A UUID string without dashes has 32 hex characters, and the first 16 become the AES
            // key string, so each request gets a fresh key.
            String aesKey = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
            // The AES key is encrypted with the public key decoded from the Base64 config value,
            // so only the holder of the private key can recover it and decrypt data.
            String rsaKey = RSA.encode(aesKey, RSA.getPublikKey(BASE64.decoderByte(AppConfig.publicKey)));
            params.put("code", app.getCode());
            params.put("idNo", etIdNo.getText().toString());
            params.put("name", etName.getText().toString());
            params.put("smsCode", smsCode.getText().toString());
            Gson gson = new Gson();
            // Serialises the four fields (code, idNo, name, smsCode) as one JSON object.
            String jsonValue = gson.toJson(params);
            // The posted body holds only the ciphertext under "data" and the wrapped key under
            // "key".
            requestData.put("data", AES.encrypt(jsonValue, aesKey));
            requestData.put("key", rsaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = AppConfig.baseUrl + "app/login/authentication.do";
        final PostRequest volleyRequest = new PostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject data) {
                try {
                    // On success the entered idNo and name are sent back as RESULT_OK extras, and
                    // the screen closes.
                    if (data.getBoolean("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("idNo", etIdNo.getText().toString());
                        intent.putExtra("name", etName.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (!data.getBoolean("success")) {
                        ToastUtil.show(context, data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either branch and after a JSONException, so the indicator is always
                // cleared once a response arrives.
                app.dismissLoading();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "网络错误，登录失败！", Toast.LENGTH_SHORT).show();
                app.dismissLoading();
            }
        }, requestData);
        SystemGlobalVar.requestQueue.add(volleyRequest);
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        app.showLoading(this);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("code", app.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = AppConfig.baseUrl + "app/login/getSmsAuthCode.do";
        // The app code is appended to the URL as a query string, since this call uses a GET-style
        // ApiRequest with no body.
        url += ApiRequest.buildQuery(params);
        final ApiRequest volleyRequest = new ApiRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject data) {
                try {
                    if (data.getBoolean("success")) {
                        ToastUtil.show(context, "验证码已发送");
                    } else {
                        ToastUtil.show(context, data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                app.dismissLoading();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "网络错误，访问失败！", Toast.LENGTH_SHORT).show();
                app.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(volleyRequest);
    }

    private void init() {
        ImageView fanhui_bt = findViewById(R.id.fanhui);
        TextView titleText = findViewById(R.id.layout_title);
        fanhui_bt.setVisibility(View.VISIBLE);
        fanhui_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("实名认证");
        app = (SystemGlobalVar) getApplicationContext();
        smsCode = findViewById(R.id.smsCode);
        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the ID field is not blank; authIdentity then checks that the
                // name is present and the ID number format is valid.
                if (etIdNo.getText() != null && !"".equals(etIdNo.getText().toString().trim())) {
                    authIdentity();
                } else {
                    Toast.makeText(context, "请输入身份证号码 姓名", Toast.LENGTH_LONG).show();
                }

            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and above, content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_authidentity);
        context = this;
        // Must come after setContentView so the annotated views exist, and before init, which sets
        // a listener on btnAuth.
        ButterKnife.bind(this);
        loginInfoBean = new LoginInfoBean();
        init();

        // Counts down 60,000 ms in total, ticking every 1,000 ms.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        btn_sendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSmsCode();
                // The countdown starts right after the request is queued, whether or not the code
                // is sent.
                myCountDownTimer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating the button after the activity is destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press is handled here: it switches any tab host to tab 0, finishes
        // the activity and consumes the event, while repeats and other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (app != null && app.getTabHost() != null) {
                app.getTabHost().setCurrentTab(0);
                System.out.println("setCurrentTab(0)");
            }
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_sendCode.setText("重新获取");
            // Makes the button usable again once the full 60 seconds have passed.
            btn_sendCode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_sendCode.setClickable(false);
            // Integer division drops the fraction, so 59,400 ms remaining shows "59秒".
            btn_sendCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
