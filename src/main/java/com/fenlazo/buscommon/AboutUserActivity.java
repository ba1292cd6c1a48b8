/*
 * Shows the about screen: a title bar with a back button, and one line that joins the app name
 * from resources with the installed version name.
 */
package com.fenlazo.buscommon;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenlazo.appwidget.TitleBar;

/**
 * 关于我们: 应用名称与版本
 */
public class AboutUserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleBar.show(this, "关于我们");
        // Starts empty, so a failed package lookup leaves the line showing only the app name
        // followed by a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + version);
    }
}
