/*
 * Treats a user as logged in when the private config_user preferences hold a non-empty code; a
 * missing key falls back to empty and gives false.
 */
package com.fenlazo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenlazo.sys.SystemGlobalVar;

/**
 * 是否已登录: config_user 中存有 code
 */
public class LoginChecker {

    public boolean checkLogin(SystemGlobalVar globalVar, Context context) {
        return !TextUtils.isEmpty(context.getSharedPreferences("config_user", Context.MODE_PRIVATE)
                .getString("code", ""));
    }
}
