/*
 * Shows toasts from any thread by moving the call onto the main looper.
 */
package com.fenlazo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void show(final Context context, final String msg, final int duration) {
        // Off the main thread, the same call is reposted to the main looper, where the check
        // passes and the toast is shown directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration);
                }
            });
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * The short form always uses Toast.LENGTH_SHORT.
     */
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }
}
