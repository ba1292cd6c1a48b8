/*
 * Progress dialog that shows a message centred on screen without dimming what is behind it. The
 * short constructor fills in the default theme. The message TextView is public, so callers can
 * change the text while the dialog is showing.
 */
package com.fenlazo.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.fenlazo.buscommon.R;

public class ProgressDialog extends Dialog {

    /*******************************************************
     *                     view
     *******************************************************/
    public TextView messageView;

    /*******************************************************
     *                    constructor
     *******************************************************/
    public ProgressDialog(Context context, final int theme, String message) {
        super(context, theme);
        // A tap outside the dialog will not close it; the caller must dismiss it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.custom_progress_dialog);

        // The view comes from custom_progress_dialog, so that layout must contain tv_message, or
        // setText fails on a null reference.
        messageView = findViewById(R.id.tv_message);
        messageView.setText(message);

        // Window attributes are changed in place after setContentView, so the centring applies
        // when the dialog is shown.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        getWindow().getAttributes().dimAmount = 0;
    }

    public ProgressDialog(Context context, String message) {
        // Uses progressDialogStyle as the theme.
        this(context, R.style.progressDialogStyle, message);
    }

    /*******************************************************
     *                   override function
     *******************************************************/
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
