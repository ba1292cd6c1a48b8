/*
 * Shows the current user's submission records as a paged list fetched with Volley from the
 * queryProgress endpoint. onCreate sets up views in initViews, then loadRecords fetches page 1.
 * Scrolling to the bottom raises pageNo and calls loadRecords again, which appends that page to
 * the shared records list that MyAdapter reads. Each record is reduced to a map of id, plain-text
 * card number, formatted creation time and status code. MyAdapter turns the status into a label
 * and a color.
 */
package com.fenlazo.buscommon.agedman;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgedmanRecordActivity extends Activity implements View.OnClickListener {
    ImageView backButton;
    TextView titleView;
    SystemGlobalVar globalVar;
    TextView emptyView;
    RequestQueue requestQueue;
    PullToRefreshListView refreshListView;
    ListView listView;
    AgedmanRecordActivity activity;
    MyAdapter adapter;
    /**
     * Accumulates rows from every loaded page in order. The shown code only appends to it, so the
     * adapter sees all pages loaded so far.
     */
    private List<Map<String, String>> records = new ArrayList<>();
    /**
     * Reused for every request and cleared first, so no stale keys reach the query string.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * One-based page index sent as the page parameter. It is raised before each scroll load and
     * lowered back when that load fails.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Set by the first scroll load. It lets the error handler tell a next-page failure apart from
     * the initial load, so page 1 is never rolled back to 0.
     */
    private boolean loadingMore = false;
    /**
     * Shared formatter for createTime. It is used only inside the response callback, which Volley
     * runs on the main thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private void loadRecords() {
        // The indicator is dismissed on the success path, the JSON-failure path and the
        // network-error path below.
        globalVar.showLoading(activity);
        params.clear();
        // For example, the third scroll load without failures sends page=4 and rows=20.
        params.put("code", globalVar.getCode());
        params.put("page", "" + pageNo);
        params.put("rows", "" + pageSize);
        ApiRequest request = new ApiRequest(AppConfig.baseUrl + "app/agedManCard/queryProgress.do" + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing obj array or a malformed item throws JSONException. That skips the
                    // list update and shows the server's msg instead, while items parsed before
                    // the failure stay in records.
                    JSONArray array = response.getJSONArray("obj");
                    // Size of this page alone, used below to decide whether another page exists.
                    int count = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        Map<String,String> map = new HashMap<String, String>();
                        map.put("id", array.getJSONObject(i).getString("id"));
                        // cardNum may carry HTML markup or entities; Html.fromHtml reduces it to
                        // plain text.
                        map.put("cardNum",Html.fromHtml(array.getJSONObject(i).getString("cardNum")).toString());
                        // createTime is read as epoch milliseconds and shown in the device time
                        // zone as yyyy-MM-dd HH:mm.
                        long createTime = array.getJSONObject(i).getLong("createTime");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(createTime);
                        map.put("createTime",dateFormat.format(calendar.getTime()));
                        map.put("status",array.getJSONObject(i).getString("status"));
                        records.add(map);
                    }
                    // Tests the accumulated list rather than this page, so an empty later page
                    // keeps earlier rows visible.
                    if (records.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        // The adapter is created on the first non-empty response; later pages only
                        // notify it of the appended rows.
                        if (adapter == null) {
                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        refreshListView.onPullUpRefreshComplete();
                        // With pageSize 20, a full page of 20 rows keeps scroll loading on. A page
                        // of 7 rows marks the last page.
                        if (count < pageSize) {
                            refreshListView.setHasMoreData(false);
                        } else {
                            refreshListView.setHasMoreData(true);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshListView.onPullUpRefreshComplete();
                    ToastUtil.show(activity, response.optString("msg"), Toast.LENGTH_SHORT);
                }

                // Reached on both the normal path and the JSONException path.
                globalVar.dismissLoading();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                globalVar.dismissLoading();
                refreshListView.onPullUpRefreshComplete();
                // Undoes the increment made in onPullUpToRefresh, so the next scroll retries the
                // same page.
                if (loadingMore) {
                    --pageNo;
                }
                ToastUtil.show(activity, "网络异常", Toast.LENGTH_SHORT);
            }
        });
        requestQueue.add(request);
    }

    private void initViews() {
        activity = this;
        globalVar = (SystemGlobalVar) getApplication();
        // This activity owns the queue and stops it in onDestroy.
        requestQueue = Volley.newRequestQueue(activity);
        backButton = findViewById(R.id.fanhui);
        titleView = findViewById(R.id.layout_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(AgedmanRecordActivity.this);
        titleView.setText("年审记录");
        emptyView = findViewById(R.id.msg);
        refreshListView = findViewById(R.id.lv_tongzhigonggao);
        // Both pull gestures are disabled, so only reaching the bottom by scrolling requests more
        // data.
        refreshListView.setPullRefreshEnabled(false);
        // The inner ListView is what receives the adapter and the visibility changes.
        listView = refreshListView.getRefreshableView();
        listView.setItemsCanFocus(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            // 滚动到底部时加载下一页
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = true;
                ++pageNo;
                loadRecords();
            }
        });
    }

    public void onClick(View v) {
        if (v.getId() == R.id.fanhui) {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agedman_record);
        initViews();
        // Must follow initViews, which assigns the globalVar, queue and list views that
        // loadRecords uses.
        loadRecords();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        // Stops the queue's dispatching when the screen closes.
        requestQueue.stop();
        super.onDestroy();
    }

    class MyAdapter extends BaseAdapter {
        MyAdapter() {
        }

        @Override
        public Map<String, String> getItem(int position) {
            // Positions index straight into records, the same list getCount measures.
            return records.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view != null) {
                // A recycled row already carries the ViewHolder stored as its tag at inflation.
                viewHolder = (ViewHolder)view.getTag();
            } else {
                view = View.inflate(activity, R.layout.listitem_agedmanrecord, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            viewHolder.tvTzggTitle.setText("卡号 " + getItem(position).get("cardNum"));
            viewHolder.tvDate.setText("提交时间 " + getItem(position).get("createTime"));
            String status = getItem(position).get("status");
            // The color is reset to the date's colors first. Otherwise a recycled row that showed
            // a colored status would keep that color for status 0 or an unknown code.
            viewHolder.tvResult.setTextColor(viewHolder.tvDate.getTextColors());
            // Status 0 shows plain text, 1 blue, 2 amber and 3 red. Any other code leaves the
            // label empty.
            String result = "";
            if (status.equals("0")) {
                result = "已提交";
            }

            if (status.equals("1")) {
                viewHolder.tvResult.setTextColor(Color.parseColor("#4F85F1"));
                result = "审核成功";
            }

            if (status.equals("2")) {
                viewHolder.tvResult.setTextColor(Color.parseColor("#F1B000"));
                result = "转人工";
            }

            if (status.equals("3")) {
                viewHolder.tvResult.setTextColor(Color.parseColor("#F10A0A"));
                result = "审核失败";
            }

            viewHolder.tvResult.setText(result);
            return view;
        }

        public int getCount() {
            return records.size();
        }

        class ViewHolder {
            @BindView(R2.id.tv_tzgg_title)
            TextView tvTzggTitle;
            @BindView(R2.id.tv_date)
            TextView tvDate;
            @BindView(R2.id.tv_result)
            TextView tvResult;

            ViewHolder(View view) {
                // Fills the three row TextViews from the inflated item view.
                ButterKnife.bind(this, view);
            }
        }
    }
}
