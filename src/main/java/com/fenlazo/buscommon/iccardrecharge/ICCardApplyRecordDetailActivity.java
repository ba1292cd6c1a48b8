/*
 * Shows one new card application's details, taken entirely from the string extras that the record
 * list put into the launching intent, with no network request. onCreate binds the annotated
 * TextViews before initViews, which fills them and maps the payFlag and status codes to labels.
 * The back icon finishes the screen.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlazo.buscommon.R;
import com.fenlazo.sys.SystemGlobalVar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICCardApplyRecordDetailActivity extends Activity implements View.OnClickListener {
    ICCardApplyRecordDetailActivity self;
    SystemGlobalVar globalVars;
    ImageView backIcon;
    TextView titleView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.createTime)
    TextView createTime;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.payFlag)
    TextView payFlag;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.remark)
    TextView remark;

    private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
    private Map<String, String> params = new HashMap<String, String>();

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private void initViews() {
        self = this;
        globalVars = (SystemGlobalVar) getApplication();

        backIcon = findViewById(R.id.fanhui);
        titleView = findViewById(R.id.layout_title);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        titleView.setText("新卡办理进度详情");
        name.setText(getIntent().getStringExtra("name"));
        createTime.setText(getIntent().getStringExtra("createTime"));
        // Only the exact string 0 reads as unpaid; any other value, including a missing extra,
        // shows as paid.
        if ("0".equals(getIntent().getStringExtra("payFlag"))) {
            payFlag.setText("未付款");
        } else {
            payFlag.setText("已付款");
        }
        String statusTemp = getIntent().getStringExtra("status");
        // Uses the same code-to-label mapping as the list rows; an unknown status leaves the
        // field's layout text unchanged.
        if ("0".equals(statusTemp)) {
            status.setText("已提交");
        } else if ("1".equals(statusTemp)) {
            status.setText("待领卡");
        } else if ("2".equals(statusTemp)) {
            status.setText("已完成");
        }
        address.setText(getIntent().getStringExtra("address"));
        remark.setText(getIntent().getStringExtra("remark"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iccard_apply_record_detail);
        // Must come before initViews, which writes to the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }
}
