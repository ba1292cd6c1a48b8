/*
 * Signs the user in: validates the two fields, then posts them to the login endpoint through the
 * shared request queue. On success the returned user object is stored in private preferences and
 * in the application object, a local broadcast asks other screens to refresh, and the screen
 * closes. The loading indicator shown before the request is dismissed in both the response and the
 * error callback.
 */
package com.fenlazo.buscommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.javabean.LoginInfoBean;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenlazo.appwidget.TitleBar;

/**
 * 登录
 */
public class LoginActivity extends Activity {
    SystemGlobalVar globalVar;
    EditText et_username;
    EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The application object holds the session state and the loading indicator; this cast
        // requires the app's application class to be SystemGlobalVar.
        globalVar = (SystemGlobalVar) getApplication();
        TitleBar.show(this, "登录");
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    private void login() {
        // The username is trimmed, but the password is sent exactly as typed, spaces included.
        final String username = et_username.getText().toString().trim();
        final String password = et_password.getText().toString();
        // Checks stop at the first empty field, so each tap shows at most one toast, and no
        // request is sent until both fields are filled.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(this, "请输入手机号或登录名");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入密码");
            return;
        }
        globalVar.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        PostRequest request = new PostRequest(AppConfig.baseUrl + "a/sys/login/appLogin", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                globalVar.dismissLoading();
                try {
                    // A reply with success false shows the server's msg and keeps the screen open;
                    // a reply missing success or msg throws and is only logged.
                    if (!response.getBoolean("success")) {
                        ToastUtil.show(LoginActivity.this, response.getString("msg"));
                        return;
                    }
                    saveLogin(response.getJSONObject("obj"), password);
                    // Receivers registered on the local broadcast manager for this action get data
                    // "refresh"; the screen finishes only after the broadcast has been sent.
                    Intent refresh = new Intent("android.intent.action.CART_BROADCAST");
                    refresh.putExtra("data", "refresh");
                    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(refresh);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                globalVar.dismissLoading();
                ToastUtil.show(LoginActivity.this, "网络错误，登录失败！");
            }
        }, params);
        SystemGlobalVar.requestQueue.add(request);
    }

    /**
     * Runs only after a success reply; any exception thrown here reaches onResponse, which only
     * logs it, so no broadcast is sent and the screen stays open.
     */
    private void saveLogin(JSONObject user, String password) throws JSONException {
        SharedPreferences.Editor editor = getSharedPreferences("config_user", Context.MODE_PRIVATE).edit();
        // If one of these six keys is missing, the loop throws before commit and nothing reaches
        // config_user; if a key further down is missing, the throw comes after commit, so the
        // preferences are written but the session fields stay unset.
        for (String key : new String[]{"code", "phone", "nickname", "userid", "photo", "v"}) {
            editor.putString(key, user.getString(key));
        }
        editor.commit();
        LoginInfoBean loginInfo = new LoginInfoBean();
        // userid is read as an int for the bean and as a string for globalVar.userId; the bean
        // also keeps the password as typed.
        loginInfo.setUserid(user.getInt("userid"));
        loginInfo.setName(user.getString("name"));
        loginInfo.setNickname(user.getString("nickname"));
        loginInfo.setPhone(user.getString("phone"));
        loginInfo.setEmail(user.getString("email"));
        loginInfo.setPhoto(user.getString("photo"));
        loginInfo.setPassword(password);
        globalVar.setLoginInfo(loginInfo);
        globalVar.setCode(user.getString("code"));
        globalVar.version = user.getString("v");
        globalVar.sessionId = user.getString("sessionId");
        globalVar.userId = user.getString("userid");
    }
}
