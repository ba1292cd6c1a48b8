/*
 * Shows a confirm-to-exit dialog; confirming finishes the activity, wipes web cookies, the app
 * cache directory and WebView databases, then ends the process.
 */
package com.fenlazo.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fenlazo.buscommon.R;

import java.io.File;

public class ExitDialogHelper {
    /**
     * 退出提示对话框
     */
    public static void showExitDialog(final Context context) {

        new AlertDialog.Builder(context)
                .setTitle(R.string.exit)
                .setMessage(R.string.isExit)
                .setPositiveButton(R.string.ok,
                        new AlertDialog.OnClickListener() {
                            // The context passed in must be an Activity, since confirming casts it
                            // to one and calls finish.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ((Activity) context).finish();
                                clearWebCache(context);
                                // Kills the process after the cleanup, so nothing queued behind
                                // this handler runs; it has to stay last.
                                System.exit(0);
                            }
                        })
                .setNegativeButton(R.string.cancle,
                        new AlertDialog.OnClickListener() {
                            // An empty handler: the button still closes the dialog and nothing
                            // else happens.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).setIcon(R.drawable.ic_launcher).show();
    }


    private static void clearWebCache(Context context) {
        // CookieSyncManager与CookieManager同步Cookies
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();

        // getInstance relies on createInstance above having run first, and throws
        // IllegalStateException otherwise.
        CookieSyncManager.getInstance().sync();


        // getCacheDir() 方法用于获取/data/data/<package name>/cache目录
        File appCacheDir = context.getCacheDir();
        if (appCacheDir != null && appCacheDir.exists() && appCacheDir.isDirectory()) {
            File[] files = appCacheDir.listFiles();
            // Deletes only direct children; File.delete returns false without throwing for a
            // non-empty subdirectory, and the directory delete below likewise fails silently if
            // anything remains.
            for (File item : files) {
                item.delete();
            }
            appCacheDir.delete();
        }

        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
