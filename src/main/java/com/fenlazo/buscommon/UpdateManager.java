/*
 * Asks the server for the latest release and compares its versionCode with the installed one. A
 * newer release opens a dialog whose download button hands the returned url to a view intent. The
 * request goes on the shared queue, so the result arrives later through the listener callbacks.
 */
package com.fenlazo.buscommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.common.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新: 向服务器查询最新版本, 比当前新时提示下载
 */
public class UpdateManager {
    private final Context context;
    /**
     * True by default; set it to false for silent checks, so that only a newer release shows a
     * dialog, though a network error still shows a toast.
     */
    private boolean showLatestTip = true;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /** 已是最新版本时是否提示 */
    public void setShowLatestTip(boolean showLatestTip) {
        this.showLatestTip = showLatestTip;
    }

    public void checkUpdateInBackground() {
        ApiRequest request = new ApiRequest(AppConfig.baseUrl + "app/version/latest.do", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject obj = response.getJSONObject("obj");
                    // The comparison is strict: server 12 against installed 12 counts as current,
                    // while server 13 against installed 12 offers the update.
                    if (obj.getInt("versionCode") > currentVersionCode()) {
                        showUpdateDialog(obj.getString("versionName"), obj.getString("url"));
                    } else if (showLatestTip) {
                        ToastUtil.show(context, "已是最新版本");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(context, "网络异常");
            }
        });
        SystemGlobalVar.requestQueue.add(request);
    }

    /**
     * Returns 0 when the package lookup fails, so any server versionCode above 0 would then offer
     * an update.
     */
    private int currentVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog(String versionName, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本 " + versionName + ", 是否下载?")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download itself is left to whatever app handles the view intent for
                        // that url.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
