/*
 * Builds the home screen: a banner pager that advances every three seconds, six shortcut entries,
 * and an expandable list of up to five nearby stations whose bus lines are fetched when a station
 * is expanded. onCreateView wires the views and listeners and loads the banners. It then either
 * starts a one-shot location fix or, when SystemGlobalVar already holds coordinates, queries
 * nearby stations at once. All requests go through the shared Volley queue and share one error
 * listener that shows a network toast. onDestroyView cancels the banner timer and any location
 * client before unbinding the views, and the banner and station handlers check their view for null
 * before using it.
 */
package com.fenlazo.buscommon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.config.AppConfig;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlazo.appwidget.NestedExpandaleListView;
import com.fenlazo.buscommon.agedman.AgedmanInfoActivity;
import com.fenlazo.buscommon.bus.OnTimeActivity;
import com.fenlazo.buscommon.bus.adapter.StationAdapter;
import com.fenlazo.buscommon.bus.buslinedetail.BusLineDetailActivity;
import com.fenlazo.buscommon.buscode.BusCodeActivity;
import com.fenlazo.buscommon.gonggao.NoticeActivity;
import com.fenlazo.buscommon.iccardrecharge.ICCardApplyActivity;
import com.fenlazo.buscommon.iccardrecharge.ICCardRechargeActivity;
import com.fenlazo.javabean.BusLine;
import com.fenlazo.javabean.Station;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ruffian.library.RTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页: 轮播图, 六个功能入口, 附近站点
 */
public class MainHomeFragment extends Fragment implements AMapLocationListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and are only valid between
     * that call and unbind in onDestroyView.
     */
    ViewPager viewPager;
    TextView tv_appname;
    RTextView ivGonggao;
    RTextView ivShishigongjiao;
    RTextView iv_agedman;
    RTextView iv_xinkabanli;
    RTextView ivMachongzhi;
    RTextView iv_icchongzhi;
    ScrollView scrollview;
    ImageView iv_center;
    NestedExpandaleListView lv_busStation;

    /**
     * Shared holder of the user code and the cached coordinates; it is also passed as the Context
     * for the location client.
     */
    SystemGlobalVar globalVar = SystemGlobalVar.getInstance();
    /**
     * Absolute image URLs appended by loadBanners; BannerAdapter's page count and the wrap-around
     * in bannerRunnable both use the size of this list.
     */
    List<String> bannerUrls = new ArrayList<>();
    /**
     * Replaced as a whole by each nearby-station response; group positions in lv_busStation index
     * into this list.
     */
    List<Station> stations = new ArrayList<>();
    StationAdapter stationAdapter;
    //定位
    private AMapLocationClient locationClient = null;
    /**
     * Created with the looper of the thread that builds the fragment; it schedules the banner
     * rotation.
     */
    Handler handler = new Handler();
    private Unbinder unbinder;
    /**
     * Single error listener for every request made here, so any network failure shows the same
     * toast.
     */
    private final Response.ErrorListener networkError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtil.show(getActivity(), "网络异常");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
        // Must run before any bound field is touched below; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        tv_appname.setText(R.string.app_name);
        // Notices and real-time bus open without login; the other four entries need a non-empty
        // user code.
        ivGonggao.setOnClickListener(new Shortcut(NoticeActivity.class, false));
        ivShishigongjiao.setOnClickListener(new Shortcut(OnTimeActivity.class, false));
        iv_agedman.setOnClickListener(new Shortcut(AgedmanInfoActivity.class, true));
        iv_xinkabanli.setOnClickListener(new Shortcut(ICCardApplyActivity.class, true));
        ivMachongzhi.setOnClickListener(new Shortcut(BusCodeActivity.class, true));
        iv_icchongzhi.setOnClickListener(new Shortcut(ICCardRechargeActivity.class, true));
        // Each expansion of a group refetches the lines of that station, and the result is written
        // back into the station and shown as its children.
        lv_busStation.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                loadBusLinesByStation(stations.get(i), i);
            }
        });
        // Child position i1 indexes the station's busLines, which are only filled after
        // loadBusLinesByStation gets a non-empty list; returning false leaves the click
        // unconsumed.
        lv_busStation.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Intent intent = new Intent(getActivity(), BusLineDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("busLine", stations.get(i).getBusLines().get(i1));
                intent.putExtras(bundle);
                startActivity(intent);
                return false;
            }
        });
        // Banners load independently of location, so they appear even if locating fails.
        loadBanners();
        // A latitude or longitude of exactly 0.0 is taken as "no fix yet" and triggers a location
        // request; otherwise the cached coordinates are reused without locating again.
        if (globalVar.getLatitude() == 0.0 || globalVar.getLongitude() == 0.0) {
            startLocation();
        } else {
            loadNearbyStations();
        }
        return rootView;
    }

    /**
     * One-shot, high-accuracy location; the result comes back through onLocationChanged on this
     * fragment.
     */
    private void startLocation() {
        locationClient = new AMapLocationClient(globalVar);
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode makes the client deliver a single result, so one location request leads to one
        // nearby-station load.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * On success the coordinates are cached in globalVar, so a later onCreateView goes straight to
     * loadNearbyStations. On error the failure is only logged and the station list stays empty.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                globalVar.setLatitude(amapLocation.getLatitude());
                globalVar.setLongitude(amapLocation.getLongitude());
                loadNearbyStations();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 功能入口; 需要用户的功能未登录时先去登录
     */
    class Shortcut implements View.OnClickListener {
        final Class<?> target;
        final boolean needLogin;

        Shortcut(Class<?> target, boolean needLogin) {
            this.target = target;
            this.needLogin = needLogin;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // A null or empty code from globalVar counts as logged out, and for login-only entries
            // the login screen opens instead, tagged with act_from "UserSettings".
            if (!needLogin || !TextUtils.isEmpty(globalVar.getCode())) {
                intent = new Intent(getActivity(), target);
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("act_from", "UserSettings");
            }
            startActivity(intent);
        }
    }

    /**
     * Requests banner_list with model 1 and the configured app type. Each photoUrl in "obj" is
     * relative and is prefixed with baseUrl; a response without an "obj" array only prints the
     * JSONException.
     */
    private void loadBanners() {
        Map<String, String> query = new HashMap<>();
        query.put("model", "1");
        query.put("type", AppConfig.appType);
        SystemGlobalVar.requestQueue.add(new ApiRequest(AppConfig.baseUrl + "app/banner/banner_list.do" + ApiRequest.buildQuery(query),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("obj");
                            for (int i = 0; i < array.length(); i++) {
                                bannerUrls.add(AppConfig.baseUrl + array.getJSONObject(i).getString("photoUrl"));
                            }
                            // The response may arrive after the view is gone; the URLs are still
                            // stored, but no adapter is set and no timer is started.
                            if (viewPager != null) {
                                viewPager.setAdapter(new BannerAdapter());
                                handler.postDelayed(bannerRunnable, 3000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, networkError));
    }

    /**
     * Moves one page forward and wraps: with 4 banners, page 3 goes to (3 + 1) % 4 = 0. It reposts
     * itself every 3000 ms while the pager exists and the list is non-empty, so only
     * removeCallbacks stops it.
     */
    private final Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && !bannerUrls.isEmpty()) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % bannerUrls.size());
                handler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Creates one ImageView per page on demand; instantiateItem returns the view itself, which is
     * why isViewFromObject compares identity and destroyItem removes that same view.
     */
    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is tied to this fragment's lifecycle; the banner mipmap shows while loading
            // and if the load fails.
            Glide.with(MainHomeFragment.this).load(bannerUrls.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.banner).error(R.mipmap.banner)).into(imageView);
            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * 附近站点
     */
    private void loadNearbyStations() {
        // First page of five stations around the cached coordinates, with an empty name filter and
        // the configured query type.
        Map<String, String> params = new HashMap<>();
        params.put("stationName", "");
        params.put("lat", String.valueOf(globalVar.getLatitude()));
        params.put("lon", String.valueOf(globalVar.getLongitude()));
        params.put("rows", "5");
        params.put("page", "1");
        params.put("type", AppConfig.queryType);
        SystemGlobalVar.requestQueue.add(new ApiRequest(AppConfig.baseUrl + "app/busLineStation/query_busLineStations.do" + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            stations = new Gson().fromJson(response.getJSONArray("obj").toString(), new TypeToken<List<Station>>() {
                            }.getType());
                            // Distances above 1000 are shown in kilometres, rounded half-up to one
                            // decimal: 1530 gives 1.5公里. Otherwise they are rounded to whole
                            // metres, so 1000 gives 1000米 and 845.6 gives 846米.
                            for (Station station : stations) {
                                double distance = station.getDistance();
                                station.setDistanceStr(distance > 1000
                                        ? new BigDecimal(distance / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里"
                                        : Math.round(distance) + "米");
                            }
                            // A fresh adapter wraps the new list; if the view was destroyed
                            // meanwhile, the stations are kept but not shown.
                            if (lv_busStation != null) {
                                stationAdapter = new StationAdapter(getActivity(), stations);
                                lv_busStation.setAdapter(stationAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, networkError));
    }

    /**
     * 经过该站的线路
     */
    private void loadBusLinesByStation(Station station, int stationPosition) {
        // Sends the station id, the cached coordinates and the station's localLineIds string as
        // "ids"; an empty "obj" list leaves any lines already stored on the station unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("stationId", station.getId() + "");
        params.put("lat", String.valueOf(globalVar.getLatitude()));
        params.put("lon", String.valueOf(globalVar.getLongitude()));
        params.put("ids", station.getLocalLineIds());
        SystemGlobalVar.requestQueue.add(new ApiRequest(AppConfig.baseUrl + "app/busLine/query_busLinesByStation.do" + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ArrayList<BusLine> busLines = new Gson().fromJson(response.getJSONArray("obj").toString(), new TypeToken<List<BusLine>>() {
                            }.getType());
                            if (busLines.size() > 0) {
                                // Lines are stored on the element at stationPosition of the
                                // current stations list, then the adapter is told to redraw its
                                // groups and children.
                                stations.get(stationPosition).setBusLines(busLines);
                                stationAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, networkError));
    }

    /**
     * Removes pending banner posts and destroys the location client only if startLocation created
     * one, then clears the view bindings.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(bannerRunnable);
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        unbinder.unbind();
    }
}
