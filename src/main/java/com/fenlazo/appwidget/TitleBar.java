/*
 * Sets up the shared title bar of an activity: shows the back image, which finishes the activity
 * when tapped, and sets the title text.
 */
package com.fenlazo.appwidget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.buscommon.R;

/**
 * 标题栏: 显示返回按钮 (关闭页面) 和标题
 */
public class TitleBar {

    /**
     * Requires the activity's layout to contain views with ids fanhui and layout_title; it returns
     * the title view so callers can change its text later.
     */
    public static TextView show(final Activity activity, String title) {
        ImageView fanhui = activity.findViewById(R.id.fanhui);
        fanhui.setVisibility(View.VISIBLE);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        TextView layout_title = activity.findViewById(R.id.layout_title);
        layout_title.setText(title);
        return layout_title;
    }
}
