/*
 * Shows a paged list of news items beneath an auto-advancing banner carousel, both filled from
 * server JSON. onCreateView inflates the layout, wires views and listeners in initViews, then
 * starts the news and banner requests. Each success handler turns the JSON array into string maps
 * and appends them to newsList or bannerList. It attaches an adapter the first time and only
 * notifies it afterwards. Scrolling to the list bottom raises page and calls loadNews again, while
 * the banner loop is a Runnable reposted every 3000 ms on a Handler, paused by touches and by
 * onDestroyView.
 */
package com.fenlazo.buscommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.config.AppConfig;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlazo.buscommon.gonggao.NoticeDetailActivity;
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

@SuppressLint("HandlerLeak")
public class NewsFragement extends Fragment {
	/**
	 * This queue carries only news requests; it is created in initViews and stopped in
	 * onDestroyView, while banner requests go through the application-wide queue.
	 */
	RequestQueue requestQueue;
	View rootView;
	/**
	 * Accumulates every page loaded so far; the adapter and the item click handler both index into
	 * it, so a row position is also a newsList index.
	 */
	private List<Map<String, String>> newsList = new ArrayList<Map<String, String>>();
	/**
	 * Query parameters for loadNews, cleared and refilled on each call.
	 */
	private Map<String, String> obj = new HashMap<String, String>();
	/**
	 * Page number sent to the server, starting at 1; it is moved forward before a load-more
	 * request and moved back when that request fails.
	 */
	private int page = 1;
	/**
	 * Page size, and also the threshold used to decide whether more pages exist.
	 */
	private int rows = 20;
	/**
	 * Set when a bottom-scroll load starts; the error handler uses it to undo the page increment.
	 */
	private boolean loadingMore = false;
	PullToRefreshListView pullListView;
	ListView listView;
	NewsListAdapter newsAdapter;
	/**
	 * Appends results and never replaces them; newsList is emptied only in onDestroyView.
	 */
	private void loadNews() {
		{
			obj.clear();
			obj.put("msgType", "2");
			obj.put("page", page + "");
			obj.put("rows", rows + "");
			obj.put("type", AppConfig.appType);
			ApiRequest jsonReq = new ApiRequest(
					AppConfig.baseUrl + "app/news/news_list.do"
							+ ApiRequest.buildQuery(obj),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// A single Calendar is reused for every item, only to turn the
								// epoch-millisecond newstime into a Date for sdf.
								Calendar cal = Calendar.getInstance();
								JSONArray array = response.getJSONArray("obj");
								// num is this page's item count, used below to decide whether a
								// further page exists.
								int num = array.length();
								for (int i = 0; i < array.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("id", array.getJSONObject(i)
											.getString("id"));
									map.put("type", array.getJSONObject(i)
											.getString("type"));
									// Html.fromHtml drops markup and decodes entities, so a title
									// wrapped in tags shows only its text.
									map.put("title", Html
											.fromHtml(
													array.getJSONObject(i)
															.getString("title"))
											.toString());
									cal.setTimeInMillis(array.getJSONObject(i)
											.getLong("newstime"));
									map.put("createDate",
											sdf.format(cal.getTime()));
									map.put("content", array.getJSONObject(i)
											.getString("content"));
									// imageUrl may list several comma-separated URLs; only the
									// first is kept, and a value with no comma is kept whole.
									map.put("imageUrl", array.getJSONObject(i)
											.getString("imageUrl").split(",")[0]);
									map.put("jumpUrl", array.getJSONObject(i)
											.getString("jumpUrl"));
									newsList.add(map);
								}
								// Tests the whole list rather than this page, so an empty later
								// page leaves earlier rows visible.
								if (newsList.size() > 0) {
									listView.setVisibility(View.VISIBLE);
									// The adapter is created once per view; later pages only
									// notify it.
									if (newsAdapter == null) {
										newsAdapter = new NewsListAdapter();
										listView.setAdapter(newsAdapter);
									} else {
										newsAdapter.notifyDataSetChanged();
									}
									pullListView.onPullUpRefreshComplete();
									// A short page means the server has run out. With rows at 20,
									// a page of 20 keeps bottom loading on, and a page of 7 turns
									// it off.
									if (num < rows) {
										pullListView.setHasMoreData(false);
									} else {
										pullListView.setHasMoreData(true);
									}
								} else {
									listView.setVisibility(View.GONE);
									emptyView.setVisibility(View.VISIBLE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pullListView.onPullUpRefreshComplete();
							// Undoes the increment from onPullUpToRefresh so the next scroll asks
							// for the same page again: a request for page 3 fails, page drops back
							// to 2, and the next scroll requests 3 once more.
							if (loadingMore) {
								page = page - 1;
							}
							ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
						}
					});
			requestQueue.add(jsonReq);
		}
	}
	TextView emptyView;
	Context context;
	/**
	 * Row adapter over newsList; each row shows the item's first image, its title and its
	 * year-month-day date.
	 */
	class NewsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the ViewHolder stored in its tag and skips findViewById; a new
			// row is inflated and tagged here.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context,
						R.layout.listitem_new_with_photo, null);
				holder = new ViewHolder();
				holder.imageView = convertView.findViewById(R.id.iv_photo);
				holder.titleView = convertView.findViewById(R.id.tv_title);
				holder.dateView = convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			}
			// Shows a placeholder while loading and an error image on failure, caches on disk, and
			// crops the image to fill the view.
			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(
					R.drawable.image_default).error(
					R.drawable.image_error).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
			Glide.with(context)
				.load(getItem(position).get("imageUrl"))
				.apply(options).into(holder.imageView);

			holder.titleView.setText(getItem(position).get("title"));
			holder.dateView.setText(getItem(position).get("createDate"));
			return convertView;
		}
		class ViewHolder {
			private TextView titleView;
			private TextView dateView;
			ImageView imageView;
		}
	}
	LinearLayout bannerContainer;
	/**
	 * context is set before initViews because initViews and both loaders read it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_news, null);
		context = getActivity();
		initViews();
		context.getSharedPreferences("config_user",
				Context.MODE_PRIVATE);
		loadNews();
		loadBanners();
		return rootView;
	}

	/**
	 * Stops the banner loop and this fragment's queue, then resets page and drops both adapters.
	 * When the view is rebuilt, loadNews and refreshBanners find them null and attach new
	 * adapters, starting again from page 1.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopBannerLoop();
		requestQueue.stop();
		newsList.clear();
		page = 1;
		newsAdapter = null;
		bannerAdapter = null;
	}

	/**
	 * Restarts the banner timer whenever a swipe settles, so the next automatic advance comes a
	 * full 3000 ms after the user lets go.
	 */
	private final class BannerPageListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				startBannerLoop();
			}
		}
	}

	/**
	 * Banner entries, each holding photoUrl (a full URL or empty) and id; loadBanners refills the
	 * list from scratch.
	 */
	private List<Map<String, String>> bannerList = new ArrayList<Map<String, String>>();
	SystemGlobalVar appContext;
	BannerPagerAdapter bannerAdapter;
	ViewPager bannerPager;
	/**
	 * Formats newstime as year-month-day, without a time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Static, so it is shared by every instance of this fragment; each tick overwrites it from the
	 * pager.
	 */
	private static int currentBannerIndex;
	class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Each page is a freshly inflated view that is added to container and returned as its own
		 * key; isViewFromObject compares that key by identity and destroyItem removes it.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getLayoutInflater().inflate(R.layout.ll_news,
					null);
			ImageView img_bg = v.findViewById(R.id.img_top);
			img_bg.setAdjustViewBounds(true);
			// Any touch event other than a finger lift pauses auto-advance, and lifting restarts
			// it. Returning false leaves the event to the pager, so swiping still works.
			img_bg.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						startBannerLoop();
					} else {
						stopBannerLoop();
					}
					return false;
				}
			});

			// loadBanners stores an empty photoUrl when an item has none; that case uses the
			// bundled banner image and makes no network load.
			if (!"".equals(bannerList.get(position).get("photoUrl"))) {
				com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
						.placeholder(R.mipmap.banner)
						.error(R.mipmap.banner)
						.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
				Glide.with(
						context)
						.load(bannerList.get(position).get("photoUrl"))
						.apply(options)
						.into(img_bg);
			} else {
				img_bg.setBackgroundResource(R.mipmap.banner);
			}
			container.addView(v);
			return v;
		}
	}

	/**
	 * Clears bannerList before the request so old entries do not mix with the new response.
	 */
	private void loadBanners() {
		bannerList.clear();
		Map<String, String> query = new HashMap<String, String>();
		query.put("model", "2");
		query.put("type", AppConfig.appType);
		ApiRequest jsonReq = new ApiRequest(
				AppConfig.baseUrl + "app/banner/banner_list.do"
						+ ApiRequest.buildQuery(query), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("obj");
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						// A relative photo path gets baseUrl prefixed; a missing key becomes an
						// empty string instead of raising a JSON error.
						map.put("photoUrl",
								array.getJSONObject(i).has("photoUrl") ? AppConfig.baseUrl
										+ array.getJSONObject(i).getString("photoUrl") : "");
						map.put("id",
								array.getJSONObject(i).has("id") ? array
										.getJSONObject(i).getString("id") : "");
						bannerList.add(map);
					}
					appContext.dismissLoading();
					// An empty result hides the whole banner area instead of showing an empty
					// pager.
					if (bannerList.size() > 0) {
						bannerContainer.setVisibility(View.VISIBLE);
						refreshBanners();
					} else {
						bannerContainer.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
			}
		});
		// Goes through SystemGlobalVar's shared queue, so requestQueue.stop in onDestroyView does
		// not cancel it.
		SystemGlobalVar.requestQueue.add(jsonReq);
	}

	@SuppressLint("NewApi")
	protected void refreshBanners() {
		if (bannerAdapter == null) {
			bannerAdapter = new BannerPagerAdapter();
			bannerPager.setAdapter(bannerAdapter);
		} else {
			bannerAdapter.notifyDataSetChanged();
		}
		bannerPager.setCurrentItem(0);
		startBannerLoop();
	}
	Handler handler = new Handler();
	/**
	 * Drops any pending tick before posting a new one, so calls from touch, scroll settling and
	 * refresh restart the 3000 ms delay.
	 */
	private void startBannerLoop() {
		stopBannerLoop();
		paused = false;
		handler.postDelayed(bannerRunnable, 3000);
	}
	private void stopBannerLoop() {
		paused = true;
		handler.removeCallbacks(bannerRunnable);
	}

	/**
	 * The Runnable checks this flag before reposting; stopBannerLoop sets it so that a running
	 * tick schedules no further one.
	 */
	private boolean paused = false;
	private Runnable bannerRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances one page or wraps to the first. With 3 banners, item 0 goes to 1, item 1
			// goes to 2, and item 2 goes back to 0. With an empty list the Runnable stops
			// reposting until startBannerLoop is called again.
			if (bannerList.size() > 0) {
				currentBannerIndex = bannerPager.getCurrentItem();
				System.out.println("第几个" + currentBannerIndex);
				if (currentBannerIndex < bannerList.size() - 1) {
					bannerPager.setCurrentItem(bannerPager
							.getCurrentItem() + 1);
				} else {
					bannerPager.setCurrentItem(0);
				}
				currentBannerIndex++;
				if (!paused) {
					handler.postDelayed(bannerRunnable, 3000);
				}
			}
		}
	};

	/**
	 * Must run after rootView is inflated and context is set, because every lookup below reads
	 * from them.
	 */
	private void initViews() {
		appContext = (SystemGlobalVar) context.getApplicationContext();
		requestQueue = Volley.newRequestQueue(context);
		bannerContainer = rootView
				.findViewById(R.id.ll_news_banner);
		bannerPager = rootView.findViewById(R.id.viewpager);
		bannerPager.setOnPageChangeListener(new BannerPageListener());
		emptyView = rootView.findViewById(R.id.msg);
		pullListView = rootView
				.findViewById(R.id.lv_tongzhigonggao);
		//禁用下拉刷新
		pullListView.setPullRefreshEnabled(false);
		// The adapter and the click listener go on the inner ListView, not on the pull-to-refresh
		// wrapper.
		listView = pullListView.getRefreshableView();
		listView.setItemsCanFocus(false);
		listView.setDividerHeight(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		//禁用上拉加载更多
		pullListView.setPullLoadEnabled(false);
		//启动滚动到底部加载事件
		pullListView.setScrollLoadEnabled(true);
		// Only scroll-to-bottom loading is enabled here, so onPullUpToRefresh is the path that
		// fetches further pages.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//禁用下拉刷新
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks page as advanced so that a failed request can step it back.
				loadingMore = true;
				page = page + 1;
				loadNews();
			}
		});
		// Passes the tapped item's fields to NoticeDetailActivity; a null content is sent as an
		// empty string.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				newsList.get(position).get("id");
				Intent intent = new Intent(context,
						NoticeDetailActivity.class);
				intent.putExtra("layoutTitle", "资讯详情");
				intent.putExtra("id", newsList.get(position).get("id"));
				intent.putExtra("title", newsList.get(position).get("title"));
				intent.putExtra("createDate", newsList.get(position)
						.get("createDate"));
				intent.putExtra("jumpUrl", newsList.get(position).get(
						"jumpUrl"));
				intent.putExtra(
						"content",
						newsList.get(position).get("content") == null ? ""
								: newsList.get(position).get("content"));
				startActivity(intent);
			}
		});
	}

}
