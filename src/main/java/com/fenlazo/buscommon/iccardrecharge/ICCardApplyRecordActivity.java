/*
 * Shows the current user's new card application records as a list that loads another page each
 * time scrolling reaches the end. onCreate sets up the views and the pull-to-refresh wrapper, then
 * requests page 1. Each scroll load increments page and calls loadRecords again, and the reply
 * appends to the shared records list and refreshes the adapter. MyAdapter reads records to draw
 * each row with the name, submit time and a colored status label. Tapping a row copies that
 * record's fields into an intent for ICCardApplyRecordDetailActivity, so the detail screen makes
 * no request of its own.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 新卡办理记录
 */
public class ICCardApplyRecordActivity extends Activity implements View.OnClickListener {
    ICCardApplyRecordActivity self;
    SystemGlobalVar globalVars;
    RequestQueue requestQueue;
    ImageView backIcon;
    TextView titleView;
    PullToRefreshListView pullListView;
    ListView listView;
    MyAdapter adapter;
    TextView msgView;

    /**
     * Holds rows from every page loaded so far, in arrival order; a list index is also the adapter
     * position used by the click handler.
     */
    private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
    /**
     * Query parameters reused for every request; loadRecords clears them first so no stale key
     * carries over.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * One-based page number sent to the server; it is advanced before a scroll load and stepped
     * back if that load fails.
     */
    private int page = 1;
    /**
     * Rows asked for per page; a reply shorter than this means the last page was reached.
     */
    private int pageSize = 20;
    /**
     * Set when a scroll load starts; only then does a network error roll page back.
     */
    private boolean loadingMore = false;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Requests one page of records for the current user code from queryProgress.do with the
     * loading indicator shown. Volley delivers the reply to one of the two listeners below on the
     * main thread.
     */
    private void loadRecords() {
        globalVars.showLoading(self);
        params.clear();
        params.put("code", globalVars.getCode());
        params.put("page", page + "");
        params.put("rows", pageSize + "");
        ApiRequest req = new ApiRequest(AppConfig.baseUrl
                + "app/newCard/queryProgress.do"
                + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                JSONArray array;
                try {
                    // The records sit under obj. If obj is missing, or a row lacks a required key,
                    // the JSONException branch shows the server's msg instead, and rows already
                    // appended from this reply are kept.
                    array = resp.getJSONArray("obj");
                    // Counts the rows in this reply only and is compared with pageSize below,
                    // whereas records.size() counts every page.
                    int count = array.length();
                    Map<String, String> tempRec;
                    for (int i = 0; i < array.length(); i++) {
                        tempRec = new HashMap<String, String>();
                        tempRec.put("id", array.getJSONObject(i).getString("id"));
                        // Html.fromHtml turns any markup or entities in the name into plain text.
                        tempRec.put("name", Html.fromHtml(array.getJSONObject(i).getString("name")).toString());
                        // createTime arrives as epoch milliseconds and is stored already formatted
                        // with dateFormat in the device's time zone.
                        long lCreateTime = array.getJSONObject(i).getLong("createTime");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(lCreateTime);
                        tempRec.put("createTime", dateFormat.format(cal.getTime()));
                        tempRec.put("payFlag", array.getJSONObject(i).getString("payFlag"));
                        tempRec.put("status", array.getJSONObject(i).getString("status"));
                        tempRec.put("address", array.getJSONObject(i).getString("address"));
                        tempRec.put("statusTime", array.getJSONObject(i).getString("statusTime"));
                        // A JSON null remark is stored as an empty string.
                        tempRec.put("remark", array.getJSONObject(i).isNull("remark")?"":array.getJSONObject(i).getString("remark"));
                        records.add(tempRec);
                    }

                    if (records.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        // The adapter is created on the first non-empty reply; later pages only
                        // notify it, since it reads records directly.
                        if (adapter == null) {
                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the footer's loading state so that another scroll load can fire.
                        pullListView.onPullUpRefreshComplete();

                        // With pageSize 20, a reply of 20 rows keeps scroll loading on, while a
                        // reply of 7 marks the end. A full final page costs one extra request,
                        // which returns 0 rows and then turns loading off here.
                        if (count < pageSize) {
                            // 没有更多数据
                            pullListView.setHasMoreData(false);
                        } else {
                            pullListView.setHasMoreData(true);
                        }

                    } else {
                        // Reached only when no page has produced any row, so the empty message
                        // replaces the list.
                        listView.setVisibility(View.GONE);
                        msgView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullListView.onPullUpRefreshComplete();
                    ToastUtil.show(self, resp.optString("msg"), Toast.LENGTH_SHORT);
                }
                // Runs after both the success path and the parse-failure path.
                globalVars.dismissLoading();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                globalVars.dismissLoading();
                pullListView.onPullUpRefreshComplete();
                // A failed scroll load steps page back, so the next attempt re-requests the same
                // page.
                if (loadingMore) {
                    page--;
                }
                ToastUtil.show(self, "网络异常", Toast.LENGTH_SHORT);
            }
        });
        // The request joins this activity's own queue, which onDestroy stops.
        requestQueue.add(req);
    }

    /**
     * Must run after setContentView, since it looks up views and sets the self, globalVars and
     * requestQueue fields that loadRecords needs.
     */
    private void initViews() {
        self = this;
        globalVars = (SystemGlobalVar) getApplication();
        requestQueue = Volley.newRequestQueue(self);

        backIcon = findViewById(R.id.fanhui);
        titleView = findViewById(R.id.layout_title);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        titleView.setText("新卡办理进度");
        msgView = findViewById(R.id.msg);

        pullListView = findViewById(R.id.lv_tongzhigonggao);
        // Pull-down is disabled, so the empty onPullDownToRefresh never runs; more rows load only
        // when scrolling reaches the end.
        pullListView.setPullRefreshEnabled(false);
        listView = pullListView.getRefreshableView();
        listView.setItemsCanFocus(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is incremented before the request so that loadRecords sends the next page
                // number.
                loadingMore = true;
                page++;
                loadRecords();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes records directly, which matches what the adapter shows because
                // getItem reads the same list.
                Intent intent = new Intent(self, ICCardApplyRecordDetailActivity.class);
                intent.putExtra("id", records.get(position).get("id"));
                intent.putExtra("name", records.get(position).get("name"));
                intent.putExtra("createTime", records.get(position).get("createTime"));
                intent.putExtra("status", records.get(position).get("status"));
                intent.putExtra("address", records.get(position).get("address"));
                intent.putExtra("payFlag", records.get(position).get("payFlag"));
                intent.putExtra("statusTime", records.get(position).get("statusTime"));
                intent.putExtra("remark", records.get(position).get("remark"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agedman_record);
        initViews();
        // The first page is requested while page is still 1.
        loadRecords();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops this screen's request queue when the screen closes.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row's holder from its tag when one exists; otherwise it inflates the
         * row layout and attaches a new holder.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            if (contentView != null) {
                holder = (ViewHolder) contentView.getTag();
            } else {
                contentView = View.inflate(self, R.layout.listitem_agedmanrecord, null);
                holder = new ViewHolder(contentView);
                contentView.setTag(holder);
            }

            holder.tvTzggTitle.setText("姓名 " + getItem(position).get("name"));
            holder.tvDate.setText("提交时间 " + getItem(position).get("createTime"));
            String status = getItem(position).get("status");

            // Status 0 shows a yellow submitted label, while 1 and 2 show blue labels; any other
            // value leaves the text empty.
            String result = "";
            if (status.equals("0")) {
                holder.tvResult.setTextColor(Color.parseColor("#F1B000"));
                result = "已提交 ";
            } else if (status.equals("1")) {
                holder.tvResult.setTextColor(Color.parseColor("#4F85F1"));
                result = "待领卡";
            } else if (status.equals("2")) {
                result = "已完成";
                holder.tvResult.setTextColor(Color.parseColor("#4F85F1"));
            }
            holder.tvResult.setText(result);
            return contentView;
        }

        class ViewHolder {

            @BindView(R.id.tv_tzgg_title)
            TextView tvTzggTitle;

            @BindView(R.id.tv_date)
            TextView tvDate;

            @BindView(R.id.tv_result)
            TextView tvResult;

            ViewHolder(View view) {
                // Fills the three fields from the row view, and the holder lives as long as its
                // row.
                ButterKnife.bind(this, view);
            }
        }
    }
}
