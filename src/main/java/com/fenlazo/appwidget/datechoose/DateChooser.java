/*
 * Builds a dialog in code and reports the user's choice through a listener: a date picker sits
 * above a row holding an optional long-term button and a confirm button. Each button calls the
 * listener once and then dismisses the dialog. The long-term button stays hidden until
 * setShowLongTerm(true) is called.
 */
package com.fenlazo.appwidget.datechoose;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * 日期选择对话框: 选日期后回调 yyyy-MM-dd; setShowLongTerm(true) 时多一个"长期"按钮
 */
public class DateChooser extends Dialog {

    /**
     * Receives either a formatted date with isLongTime false, or an empty string with isLongTime
     * true, so listeners should check the flag before parsing the date.
     */
    public interface OnDateChosenListener {
        void onDateChosen(String date, boolean isLongTime);
    }

    DatePicker datePicker;
    Button longTermButton;

    public DateChooser(Context context, final OnDateChosenListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        layout.addView(datePicker);
        LinearLayout buttons = new LinearLayout(context);
        longTermButton = new Button(context);
        longTermButton.setText("长期");
        longTermButton.setVisibility(View.GONE);
        longTermButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateChosen("", true);
                dismiss();
            }
        });
        Button okButton = new Button(context);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months count from 0, hence the +1; the year is padded to four digits
                // and month and day to two, so month index 0 with day 5 becomes "-01-05".
                listener.onDateChosen(String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth()), false);
                dismiss();
            }
        });
        buttons.addView(longTermButton);
        buttons.addView(okButton);
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setShowLongTerm(boolean showLongTerm) {
        longTermButton.setVisibility(showLongTerm ? View.VISIBLE : View.GONE);
    }
}
