/*
 * Shows a notice delivered by a push message. The "data" extra is parsed as JSON for its title,
 * content and oaId. If a user id is stored in the "config_user" preferences, userId and oaId are
 * then posted to the notice-view endpoint. ButterKnife binds the views in onCreate, and initViews
 * then looks up title, ok and fanhui again by id. The Volley queue is created per activity and
 * stopped in onDestroy.
 */
package com.fenlazo.buscommon.oanotify;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.R2;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailActivity extends Activity {
    PushDetailActivity activity;
    RequestQueue requestQueue;
    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.tv_content)
    TextView tv_content;
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.fanhui)
    Button fanhui;
    @BindView(R2.id.ok)
    Button ok;
    SystemGlobalVar globalVar = SystemGlobalVar.getInstance();
    private SharedPreferences prefs;
    /**
     * Stays empty if the push JSON lacks oaId or fails to parse before reaching it.
     */
    String oaId = "";


    private void initViews() {
        title = findViewById(R.id.title);
        title.setText("通知详情");
        ok = findViewById(R.id.ok);
        fanhui = findViewById(R.id.fanhui);
        fanhui.setVisibility(View.VISIBLE);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushDetailActivity.this.finish();
            }
        });
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends an empty userId if no id is stored, although onCreate calls this only when one is
        // present.
        params.put("userId", prefs.getString("userid", ""));
        params.put("oaId", oaId);
        PostRequest request = new PostRequest(AppConfig.baseUrl + "a/oa/oaNotify/appViewOa",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                },
                params);
        requestQueue.add(request);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_detail);
        activity = this;
        // Binding must follow setContentView, because the views it looks up exist only after
        // inflation.
        ButterKnife.bind(this);
        prefs = getSharedPreferences("config_user", MODE_PRIVATE);
        initViews();
        String pushMessage = getIntent().getStringExtra("data");
        System.err.println("PushDetailActivity获取的数据:" + pushMessage);
        // The queue must exist before loadDetail runs, because loadDetail adds its request to it.
        requestQueue = Volley.newRequestQueue(activity);
//        解析获取到的数据
        try {
            // Each field parses the message anew, and a missing key throws and skips the rest; for
            // example, with no content key the title is set but oaId stays empty.
            tv_title.setText(new JSONObject(pushMessage).getString("title"));
            tv_content.setText(new JSONObject(pushMessage).getString("content"));
            oaId = new JSONObject(pushMessage).getString("oaId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The default "" makes a missing id count as not logged in, so loadDetail runs only with a
        // non-empty user id.
        if (prefs.getString("userid","")!=null&&!"".equals(prefs.getString("userid",""))) {
            loadDetail();
        }else {
            ToastUtil.show(activity, "没有登录!", Toast.LENGTH_SHORT);
        }


    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }
}
