/*
 * Shows a static screen: it inflates the policy layout, then sets the title bar text, and has no
 * other logic.
 */
package com.fenlazo.buscommon.usercenter;

import android.app.Activity;
import android.os.Bundle;

import com.fenlazo.appwidget.TitleBar;
import com.fenlazo.buscommon.R;

/**
 * 隐私政策
 */
public class YinsixieyiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsixieyi);
        TitleBar.show(this, "隐私政策");
    }
}
