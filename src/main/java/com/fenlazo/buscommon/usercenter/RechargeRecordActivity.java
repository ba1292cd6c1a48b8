package com.fenlazo.buscommon.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.common.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.appwidget.TitleBar;
import com.fenlazo.buscommon.R;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录: 用户的充值订单
 */
public class RechargeRecordActivity extends Activity {
    SystemGlobalVar globalVar;
    ListView listView;
    TextView emptyView;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        // The application object is expected to be the SystemGlobalVar instance.
        globalVar = (SystemGlobalVar) getApplication();
        TitleBar.show(this, "充值记录");
        listView = findViewById(R.id.lv_record);
        emptyView = findViewById(R.id.msg);
        loadOrders();
    }

    private void loadOrders() {
        Map<String, String> params = new HashMap<>();
        // Orders are looked up by the logged-in user's code.
        params.put("code", globalVar.getCode());
        ApiRequest request = new ApiRequest(AppConfig.baseUrl + "app/order/queryOrders.do" + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("obj");
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject order = array.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        // Title row, e.g. "卡号 123  10元", built from the order's cardNum and price
                        // strings.
                        row.put("title", "卡号 " + order.getString("cardNum") + "  " + order.getString("price") + "元");
                        // createTime is read as epoch milliseconds. Only status "1" shows as paid;
                        // any other value shows as unpaid.
                        row.put("date", dateFormat.format(new Date(order.getLong("createTime")))
                                + ("1".equals(order.getString("status")) ? "  已支付" : "  未支付"));
                        rows.add(row);
                    }
                    // The empty message is visible only when the server returned no orders.
                    emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setAdapter(new SimpleAdapter(RechargeRecordActivity.this, rows, android.R.layout.simple_list_item_2,
                            new String[]{"title", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
                } catch (JSONException e) {
                    // Any missing field aborts the whole list; no rows are shown and the server's
                    // "msg" is toasted.
                    e.printStackTrace();
                    ToastUtil.show(RechargeRecordActivity.this, response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(RechargeRecordActivity.this, "网络异常");
            }
        });
        SystemGlobalVar.requestQueue.add(request);
    }
}
