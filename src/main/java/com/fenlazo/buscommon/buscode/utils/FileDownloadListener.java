/*
 * Handles WebView download requests by handing the URL to whatever app can view it, instead of
 * downloading it inside the app.
 */
package com.fenlazo.buscommon.buscode.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class FileDownloadListener implements DownloadListener {
    private Context context;

    public FileDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets startActivity run from a context that is not an Activity; any failure,
            // such as no app for the URL, is swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }

    }
}
