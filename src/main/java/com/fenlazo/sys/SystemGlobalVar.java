/*
 * Application subclass acting as process-wide state: onCreate publishes itself through a static
 * instance, runs the app initializer and builds a shared Volley request queue. Login code, login
 * info and version are read lazily from the config_user preferences on first access and then kept
 * in fields. One loading dialog reference is shown and dismissed through this object.
 */
package com.fenlazo.sys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TabHost;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenlazo.appwidget.ProgressDialog;
import com.fenlazo.javabean.LoginInfoBean;
import com.fenlazo.utils.AppInitializer;
import com.fenlazo.utils.Logger;
import com.fenlazo.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemGlobalVar extends Application {
    public static StringBuilder sharedBuilder = new StringBuilder();
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    public static SystemGlobalVar instance;
    public static RequestQueue requestQueue;
    public int tabIndex = 1;
    public String sessionId;
    public String userId;
    public String code;
    public String version;
    public LoginInfoBean loginInfo;
    private TabHost tabHost;
    ProgressDialog loadingDialog;
    public boolean loading;
    Map<String, List<String>> cache = new HashMap<String, List<String>>();

    double latitude;
    double longitude;

    public static SystemGlobalVar getInstance() {
        return instance;
    }


    /**
     * Dismisses only the most recent dialog from showLoading and does not reset the loading flag.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public String getCode() {
        // After an empty read, code becomes an empty string rather than null, so later calls
        // neither re-read the preferences nor repeat the toast.
        if (code == null) {

            SharedPreferences preferences = getSharedPreferences("config_user", Context.MODE_PRIVATE);
            code = preferences.getString("code", "");
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(getApplicationContext(), "未登录, 请登录!");
                Logger.log("未登录, 请登录!");
            } else {
                // Makes sure loginInfo is non-null before the setters below, which then overwrite
                // phone, nickname and userid from the same preferences.
                getLoginInfo();
                loginInfo.setPhone(preferences.getString("phone", ""));
                loginInfo.setNickname(preferences.getString("nickname", ""));
                // Needs a stored userid that parses as an int; a missing key yields an empty
                // string, and Integer.parseInt then throws NumberFormatException.
                loginInfo.setUserid(Integer.parseInt(preferences.getString("userid", "")));
                setLoginInfo(loginInfo);
            }
        }
        return code;
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }

    public LoginInfoBean getLoginInfo() {
        if (loginInfo == null) {
            SharedPreferences preferences = getSharedPreferences("config_user", Context.MODE_PRIVATE);
            loginInfo = new LoginInfoBean();
            loginInfo.setPhone(preferences.getString("phone", ""));
            loginInfo.setNickname(preferences.getString("nickname", ""));
            loginInfo.setPhoto(preferences.getString("photo", ""));
            // The userid is parsed only when the key exists, so a missing id leaves it unset on
            // the new bean.
            if (preferences.contains("userid"))
                loginInfo.setUserid(Integer.parseInt(preferences.getString("userid", "")));
        }
        return loginInfo;
    }

    public String getVersion() {
        if (version == null) {
            SharedPreferences preferences = getSharedPreferences("config_user", Context.MODE_PRIVATE);
            // Cached like code: an empty value is stored and not re-read on later calls.
            version = preferences.getString("v", "");
            if (TextUtils.isEmpty(version)) {
                Logger.log("未登录, 请退出后重新登录!");
            }
        }
        return version;
    }


    public TabHost getTabHost() {
        return tabHost;
    }

    public boolean isLoading() {
        return loading;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLoginInfo(LoginInfoBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void showLoading(Context context) {
        // Replaces any earlier dialog reference without dismissing it, so a dialog still showing
        // can no longer be closed through dismissLoading.
        loadingDialog = new ProgressDialog(context, "加载中...");
        loadingDialog.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AppInitializer.getInstance().init(getApplicationContext());

        // Created once per process here and kept in a static field shared by all callers.
        requestQueue = Volley.newRequestQueue(this);
    }
}
