/*
 * Shows a paged list of notices for the logged-in user, loaded with Volley from the server's
 * notice-list endpoint. onCreate wires up the views and the end-of-list listener in initViews,
 * then requests page 1. Each time the list is scrolled to the bottom, pageNo is bumped and
 * loadNotices runs again. Each response appends parsed rows to the shared notices list, which
 * NoticeAdapter reads directly. Tapping a row opens OaNotifyDetailActivity with that row's fields
 * as extras.
 */
package com.fenlazo.buscommon.oanotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenlazo.buscommon.R;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ParamArrayRequest;
import com.fenlazo.utils.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OaNotifyActivity extends Activity implements View.OnClickListener{

	/**
	 * Rows accumulate across pages because each response appends and nothing here clears the list,
	 * so a row's index is also its adapter position.
	 */
	private List<Map<String, String>> notices = new ArrayList<Map<String,String>>();
	private Map<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Page index sent to the server, starting at 1; it is raised before a load-more request and
	 * lowered again if that request fails.
	 */
	private int pageNo = 1;
	/**
	 * Also the threshold for more data: a page with fewer than 20 items turns scroll loading off.
	 */
	private int pageSize = 20;
	/**
	 * Set true on the first scroll load and not reset here, so from then on any failed request
	 * rolls pageNo back.
	 */
	private boolean loadingMore = false;
	
	OaNotifyActivity activity;
	
	ListView listView;
	TextView emptyView;
	NoticeAdapter adapter;
	
	Button backButton;
	TextView titleView;//标题
	
	RequestQueue requestQueue;
	
	PullToRefreshListView pullListView;
	
	SystemGlobalVar globalVar;
	

	private void loadNotices(){
		globalVar.showLoading(activity);
		// The map is a field reused by every call, so it is cleared before the new page's
		// parameters are put in.
		requestParams.clear();
		requestParams.put("currentUser.id", globalVar.getLoginInfo().getId());
		requestParams.put("pageNo", "" + pageNo);
		requestParams.put("pageSize", "" + pageSize);
		
		ParamArrayRequest req = new ParamArrayRequest(AppConfig.baseUrl + "a/oa/oaNotify/appGetList", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray jsonArray) {
				try {
					// A JSONException on any item stops the loop, but rows added before it stay in
					// notices and are still shown.
					for(int i=0; i<jsonArray.length(); i++){
						Map<String, String> m = new HashMap<String, String>();
						m.put("id", jsonArray.getJSONObject(i).getString("id"));
						m.put("type", jsonArray.getJSONObject(i).getString("type"));
						// The title's HTML is reduced to plain text once here, so the list and the
						// detail screen both get text without tags.
						m.put("title", Html.fromHtml(jsonArray.getJSONObject(i).getString("title")).toString());
						m.put("createDate", jsonArray.getJSONObject(i).getString("createDate"));
						m.put("content", jsonArray.getJSONObject(i).getString("content"));
						
						notices.add(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(notices.size()>0){
					listView.setVisibility(View.VISIBLE);
					// The adapter is created on the first non-empty response; later pages only
					// notify it, since it reads notices directly.
					if(adapter==null){
						adapter = new NoticeAdapter();
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					pullListView.onPullUpRefreshComplete();
					// With pageSize 20, a page of 20 items assumes more may follow, while a page
					// of 7 marks the end and stops scroll loading.
					if(jsonArray.length()<pageSize){
						pullListView.setHasMoreData(false);
					}else{
						pullListView.setHasMoreData(true);
					}
				}else if(notices.size()==0){
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				
				globalVar.dismissLoading();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				globalVar.dismissLoading();
				pullListView.onPullUpRefreshComplete();
				// Undoes the increment from onPullUpToRefresh, so the next scroll asks for the
				// same page again.
				if (loadingMore) {
					pageNo--;
				}
				ToastUtil.show(activity, "网络异常", Toast.LENGTH_SHORT);
			}
		}, requestParams);
		requestQueue.add(req);
	}
	
	private void initViews(){
		activity = this;
		globalVar = (SystemGlobalVar) getApplication();
		
		requestQueue = Volley.newRequestQueue(activity);
		
		backButton = findViewById(R.id.fanhui);
		titleView = findViewById(R.id.title);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText("通知提醒");
		
		emptyView = findViewById(R.id.msg);
		
		pullListView = findViewById(R.id.lv_tongzhigonggao);
		// Pull-down and pull-up gestures are off; only reaching the end of the list fires
		// onPullUpToRefresh.
		pullListView.setPullRefreshEnabled(false);
		listView = pullListView.getRefreshableView();
		listView.setItemsCanFocus(false);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			// Scrolling to the bottom loads the next page
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadingMore = true;
				pageNo++;
				loadNotices();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, OaNotifyDetailActivity.class);
				// position indexes notices directly, which holds because the adapter is backed by
				// the same list.
				intent.putExtra("tzid", notices.get(position).get("id"));
				intent.putExtra("title", notices.get(position).get("title"));
				intent.putExtra("createDate", notices.get(position).get("createDate"));
				// Passes an empty string instead of null, so the extra never carries a null
				// content.
				intent.putExtra("content", notices.get(position).get("content")==null?"":notices.get(position).get("content"));
				startActivity(intent);
			}
		});
	}
 
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.fanhui) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa_notify);

		initViews();
		loadNotices();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads of the queue this activity created in initViews.
		requestQueue.stop();
		super.onDestroy();
	}

	class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notices.size();
		}
		
		@Override
		public Map<String, String> getItem(int position) {
			return notices.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so no new inflate or
			// findViewById is needed.
			if(convertView!=null){
				holder  =(ViewHolder) convertView.getTag();
			}else{
				convertView = View.inflate(activity, R.layout.ll_item_tonzhigonggao, null);
					
				holder = new ViewHolder();
				holder.titleView = convertView.findViewById(R.id.tv_tzgg_title);
				convertView.setTag(holder);
					
			}
			holder.titleView.setText(getItem(position).get("title"));
			return convertView;
		}
		
		class ViewHolder {
			private TextView titleView;
		}

	}

}
