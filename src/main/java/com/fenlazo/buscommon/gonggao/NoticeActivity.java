/*
 * Shows a list of route notices under an auto-rotating banner. onCreate wires the views and then
 * issues two Volley requests: banner_list.do fills banners and starts the ViewPager, and
 * news_list.do appends one page of notices to the list that NoticeListAdapter reads. Scrolling to
 * the end of the list raises pageNumber and loads the next page. Tapping a row starts
 * NoticeDetailActivity with that notice's fields as extras. The banner advances every 3000 ms
 * through a Runnable that reposts itself on handler; it pauses while touched and resumes on
 * release or when page scrolling settles.
 */
package com.fenlazo.buscommon.gonggao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.config.AppConfig;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
 * 线路公告首页
 *
 */
public class NoticeActivity extends Activity {
	/**
	 * Set in initViews to this activity; it serves as the Context for inflation, Glide, toasts and
	 * intents.
	 */
	NoticeActivity activity;
	ImageView backButton;
	TextView titleView;
	TextView emptyView;

	 PullToRefreshListView pullListView;
	ListView noticeList;
	NoticeListAdapter listAdapter;

	SystemGlobalVar app;
	RequestQueue requestQueue;
	/**
	 * Grows across pages, and row position is the index into it; each map holds id, type, title,
	 * createDate, content, imageUrl and jumpUrl.
	 */
	private List<Map<String, String>> notices = new ArrayList<Map<String,String>>();
	private Map<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Page numbers start at 1; a page that returns fewer than pageSize rows is treated as the last
	 * one.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	/**
	 * Set by the first pull-up; while it is true, a failed request steps pageNumber back so the
	 * same page is asked for next time.
	 */
	private boolean loadingMore = false;

	// banner begin
	LinearLayout bannerContainer;
	ViewPager bannerPager;
	BannerPagerAdapter bannerAdapter;
	Handler handler = new Handler();

	private List<Map<String,String>> banners = new ArrayList<Map<String,String>>();
	/**
	 * Static, so it is shared by all instances; the runnable overwrites it from the pager's
	 * current item before using it.
	 */
	private static int bannerIndex = 0;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On Lollipop and later this gives a white status bar, and the light-status-bar flag asks
		// for dark icons so they stay visible on it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getColor(R.color.white));

			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			window.getDecorView().setSystemUiVisibility(option);
		}
		setContentView(R.layout.activity_notice);

		// initViews must come first, because both loads use app, activity, requestQueue and the
		// views it assigns.
		initViews();
		loadBanners();
		loadNotices();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending banner callback so it cannot move the pager after destruction, then
		// stops this activity's own request queue.
		stopBannerAutoScroll();
		requestQueue.stop();
		super.onDestroy();
	}

	private void initViews(){
		activity = NoticeActivity.this;
		app = (SystemGlobalVar) getApplication();
		requestQueue = Volley.newRequestQueue(activity);

		backButton = findViewById(R.id.fanhui);
		titleView = findViewById(R.id.layout_title);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleView.setText("线路公告");

		emptyView = findViewById(R.id.msg);
		bannerContainer = findViewById(R.id.ll_news_banner);
		bannerPager = findViewById(R.id.viewpager);
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener());

		pullListView = findViewById(R.id.lv_tongzhigonggao);

		// Pull-down refresh is off, so rows are added only by the scroll-to-end load.
		pullListView.setPullRefreshEnabled(false);
		noticeList = pullListView.getRefreshableView();
		noticeList.setItemsCanFocus(false);
		noticeList.setDividerHeight(0);
		noticeList.setDivider(new ColorDrawable(Color.TRANSPARENT));

		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNumber is raised before the request; onErrorResponse lowers it again if the
				// request fails.
				loadingMore = true;
				pageNumber += 1;
				loadNotices();
			}

		});
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				//实现点击公告显示公告的具体信息
				Intent intent = new Intent(activity, NoticeDetailActivity.class);
				intent.putExtra("layoutTitle", "公告详情");
				intent.putExtra("id", notices.get(position).get("id"));
				intent.putExtra("title", notices.get(position).get("title"));
				intent.putExtra("createDate",notices.get(position).get("createDate") );
				intent.putExtra("jumpUrl",notices.get(position).get("jumpUrl") );
				// A missing content value is passed as "" so that the detail screen always
				// receives a string.
				intent.putExtra("content",notices.get(position).get("content") ==null?""
						:notices.get(position).get("content"));
				startActivity(intent);
			}
		});
	}

	private void loadNotices(){
		// Paired with dismissLoading in the success path and in the error path.
		app.showLoading(activity);
		requestParams.clear();
		requestParams.put("msgType", "1");
		requestParams.put("page", "" + pageNumber);
		requestParams.put("rows", "" + pageSize);
		requestParams.put("type", AppConfig.appType);

		ApiRequest getNotices = new ApiRequest(
				AppConfig.baseUrl+"app/news/news_list.do"+ApiRequest.buildQuery(requestParams),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Calendar calendar = Calendar.getInstance();

						try {
							JSONArray jsonArray = response.getJSONArray("obj");
								// Rows on this page only, unlike notices.size(), which is the
								// total so far; it decides whether more pages exist.
								int arrayLength = jsonArray.length();
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, String> notice = new HashMap<String, String>();
									notice.put("id", jsonArray.getJSONObject(i).getString("id"));
									notice.put("type", jsonArray.getJSONObject(i)
											.getString("type"));
									// Html.fromHtml reduces the title to plain text, so markup
									// sent by the server is not shown literally.
									notice.put(
											"title",
											Html.fromHtml(jsonArray.getJSONObject(i)
													.getString("title")).toString());
									// newstime is epoch milliseconds; it is formatted with
									// dateFormat, e.g. as 2020-01-31.
									calendar.setTimeInMillis(jsonArray
											.getJSONObject(i).getLong("newstime"));
									notice.put("createDate",
											dateFormat.format(calendar.getTime()));
									notice.put(
											"content",
											jsonArray.getJSONObject(i).isNull("content") ? ""
													: jsonArray.getJSONObject(i)
													.getString("content"));

									// Keeps the first entry of a comma-separated value, so
									// "a.jpg,b.jpg" gives "a.jpg" and a value without a comma is
									// kept whole.
									notice.put("imageUrl",jsonArray.getJSONObject(i)
											.getString("imageUrl").split(",")[0]);

									notice.put("jumpUrl",jsonArray.getJSONObject(i)
											.getString("jumpUrl"));

									notices.add(notice);
								}

								// Once any page has loaded, this stays true even if a later page
								// is empty; the empty view shows only when nothing at all has
								// arrived.
								if (notices.size() > 0) {
									noticeList.setVisibility(View.VISIBLE);
									if (listAdapter == null) {
										listAdapter = new NoticeListAdapter();
										noticeList.setAdapter(listAdapter);
									} else {
										listAdapter.notifyDataSetChanged();
									}

									pullListView.onPullUpRefreshComplete();
									// With pageSize 20, a page of 13 rows ends paging, while a
									// full page of 20 keeps scroll loading active.
									if (arrayLength < pageSize) {
										pullListView.setHasMoreData(false);
									} else {
										pullListView.setHasMoreData(true);
									}

								} else {
									noticeList.setVisibility(View.GONE);
									emptyView.setVisibility(View.VISIBLE);
								}
						} catch (JSONException e) {
							// A missing or mistyped key stops parsing for the rest of the page,
							// and the server's msg field is shown as a toast.
							e.printStackTrace();
							pullListView.onPullUpRefreshComplete();
							ToastUtil.show(activity, response.optString("msg"), Toast.LENGTH_SHORT);
						}
						app.dismissLoading();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.dismissLoading();
				pullListView.onPullUpRefreshComplete();
				// Undoes the increment from onPullUpToRefresh, so the next scroll asks for the
				// same page again.
				if (loadingMore) {
					pageNumber -= 1;
				}
				ToastUtil.show(activity, "网络异常", Toast.LENGTH_SHORT);

			}
		});
		requestQueue.add(getNotices);
	}

	private void loadBanners() {
		// Cleared before each request, so the banner list is replaced rather than appended to.
		banners.clear();

		Map<String,String> request = new HashMap<>();
		request.put("model", "2");
		request.put("type", AppConfig.appType);

		ApiRequest getBanners = new ApiRequest(
				AppConfig.baseUrl+"app/banner/banner_list.do"+ ApiRequest.buildQuery(request),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray jsonArray=response.getJSONArray("obj");
							for(int i = 0; i < jsonArray.length(); i++){
								Map<String,String> advertises = new HashMap<>();
								// photoUrl is a relative path joined to baseUrl; when it is absent
								// the value is "", which instantiateItem treats as no image.
								advertises.put("photoUrl",jsonArray.getJSONObject(i).has("photoUrl")?AppConfig.baseUrl+jsonArray.getJSONObject(i).getString("photoUrl"):"");
								advertises.put("id",jsonArray.getJSONObject(i).has("id")?
										jsonArray.getJSONObject(i).getString("id"):"");
								banners.add(advertises);
						   }
					  	    app.dismissLoading();
                            if(banners.size()>0){
                            	bannerContainer.setVisibility(View.VISIBLE);
								setupBanner();
                            }else{
                            	bannerContainer.setVisibility(View.GONE);
                            }
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(activity, "网络异常", Toast.LENGTH_SHORT);
			}
		});
		// Sent through the static queue on SystemGlobalVar, not this activity's requestQueue, so
		// requestQueue.stop() in onDestroy does not affect it.
		SystemGlobalVar.requestQueue.add(getBanners);
	}

	/**
	 * Reads notices directly, so each notifyDataSetChanged after a page is appended shows the new
	 * rows.
	 */
	class NoticeListAdapter extends BaseAdapter{

		@Override
		public Map<String, String> getItem(int position) {
			return notices.get(position);
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeListHolder noticeListHolder;
			if (convertView != null) {
				noticeListHolder = (NoticeListHolder) convertView.getTag();
			} else {
				convertView = View.inflate(activity, R.layout.listitem_new_with_photo, null);
				noticeListHolder = new NoticeListHolder();
				noticeListHolder.image = convertView.findViewById(R.id.iv_photo);
				noticeListHolder.title = convertView.findViewById(R.id.tv_title);
				noticeListHolder.date = convertView.findViewById(R.id.tv_date);
				convertView.setTag(noticeListHolder);
			}

			// Shows the default image while loading and the error image on failure; centerInside
			// scales the picture to fit without cropping.
			RequestOptions options = new RequestOptions()
					.placeholder(R.drawable.image_default)
					.error(R.drawable.image_error)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.centerInside();

			Glide.with(activity).load(getItem(position).get("imageUrl")).apply(options).into(noticeListHolder.image);
			noticeListHolder.title.setText(getItem(position).get("title"));

			noticeListHolder.date.setText(getItem(position).get("createDate"));

			return convertView;
		}
		class NoticeListHolder {
			ImageView image;
			private TextView title;
			private TextView date;
		}
	}

	/**
	 * Removes any pending callback first, so only one auto-advance is ever queued.
	 */
	private void startBannerAutoScroll() {
		stopBannerAutoScroll();
		bannerPaused = false;
		handler.postDelayed(bannerRunnable, 3000);
	}

	private void stopBannerAutoScroll() {
		// Cleared flag checked by the runnable before it reposts itself, and the pending post is
		// removed at once.
		bannerPaused = true;
		handler.removeCallbacks(bannerRunnable);
	}

	private boolean bannerPaused = false;
	private Runnable bannerRunnable = new Runnable() {

		@Override
		public void run() {
			if(banners.size()>0){
				bannerIndex = bannerPager.getCurrentItem();
				System.out.println("第几个"+bannerIndex);
				// Wraps at the end: with 3 banners, page 0 goes to 1 and page 2 goes back to 0.
				if (bannerIndex < banners.size() - 1) {
					bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
				} else {
					bannerPager.setCurrentItem(0);
				}
				bannerIndex++;
				// Reposts every 3000 ms until stopBannerAutoScroll sets bannerPaused.
				if (!bannerPaused) {
					handler.postDelayed(bannerRunnable, 3000);
				}
			}

		}
	};

	@SuppressLint("NewApi")
	protected void setupBanner() {
		// The adapter is created on the first load and only refreshed on later ones; the pager
		// then returns to page 0 and the timer restarts.
		if (bannerAdapter == null) {
			bannerAdapter = new BannerPagerAdapter();
			bannerPager.setAdapter(bannerAdapter);
		} else {
			bannerAdapter.notifyDataSetChanged();
		}
		bannerPager.setCurrentItem(0);
		startBannerAutoScroll();
	}

	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so identity is the
			// right test.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.ll_news, null);
			final ImageView imageView = view.findViewById(R.id.img_top);

			imageView.setAdjustViewBounds(true);
			// pause auto scrolling while the banner is touched
			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch action except ACTION_UP pauses rotation, and lifting the finger
					// restarts it; returning false leaves the event for the pager's swipe
					// handling.
					if(event.getAction() == MotionEvent.ACTION_UP) {
						startBannerAutoScroll();
					} else {
						stopBannerAutoScroll();
					}
					return false;
				}
			});

			// Loads the remote image with centerCrop and the default banner as placeholder; an
			// empty URL shows only that default as the background.
			if(!"".equals(banners.get(position).get("photoUrl"))){

				RequestOptions options = new RequestOptions()
						.placeholder(R.mipmap.banner)
						.error(R.mipmap.banner)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop();

				Glide.with(activity).load(banners.get(position).get("photoUrl")).apply(options).into(imageView);

			}else{
				imageView.setBackgroundResource(R.mipmap.banner);
			}
			container.addView(view);
			return view;
		}

	}

	private final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Restarts the timer whenever a swipe or programmatic move settles, which also resumes
			// rotation after a touch that ended in ACTION_CANCEL.
			if(state == ViewPager.SCROLL_STATE_IDLE) {
				startBannerAutoScroll();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}


}
