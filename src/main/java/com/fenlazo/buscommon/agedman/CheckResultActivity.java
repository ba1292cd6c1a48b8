/*
 * Shows the outcome of a submission. The boolean extra success selects the success or failure
 * image and title, and the msg extra is shown below them as given. Both the title-bar back arrow
 * and the bottom button simply finish the activity.
 */
package com.fenlazo.buscommon.agedman;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.R2;

public class CheckResultActivity extends AppCompatActivity {
    @BindView(R2.id.iv_result)
    ImageView iv_result;
    @BindView(R2.id.tv_result)
    TextView tv_result;
    @BindView(R2.id.tv_msg)
    TextView tv_msg;
    @BindView(R2.id.btn_back)
    Button btn_back;
    CheckResultActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agedman_check_result);
        activity = this;
        // Binding comes before the code below, which writes into the bound views.
        ButterKnife.bind(this);
        //titleBar
        ImageView buttonGoBack = findViewById(R.id.fanhui);
        TextView tvTitle = findViewById(R.id.layout_title);
        buttonGoBack.setVisibility(View.VISIBLE);
        buttonGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("审核结果");


        // A missing success extra defaults to false, so the failure state is shown. A missing msg
        // leaves tv_msg with empty text.
        boolean success = getIntent().getBooleanExtra("success",false);
        String msg=getIntent().getStringExtra("msg");
        if(success) {
            iv_result.setImageResource(R.mipmap.img_aged_success);
            tv_result.setText("审核成功");

        }
        else {
            iv_result.setImageResource(R.mipmap.img_aged_fail);
            tv_result.setText("审核失败");
        }
        tv_msg.setText(msg);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
