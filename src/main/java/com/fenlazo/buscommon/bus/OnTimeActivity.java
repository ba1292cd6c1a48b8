/*
 * Shows a real-time bus screen with two tabs. One tab lists bus lines, and the other lists nearby
 * stations whose groups expand into the lines serving each station; both are filled from server
 * queries that carry the device's latitude and longitude. Coordinates come from the values cached
 * on the application object, or, when either is zero, from a single high-accuracy location fix
 * whose callback stores them back and then starts the first loads. Typing in the search box
 * schedules a message 800 ms later that sends the current text as the line-name or station-name
 * filter, depending on which tab was last selected. Every query goes onto the shared Volley
 * request queue, and its response is parsed with Gson into the lists backing the adapters. Tapping
 * a line in either list opens the line detail screen with that line passed as a serializable
 * extra.
 */
package com.fenlazo.buscommon.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.bus.buslinedetail.BusLineDetailActivity;
import com.fenlazo.buscommon.bus.adapter.StationAdapter;
import app.common.config.AppConfig;
import com.fenlazo.javabean.BusLine;
import com.fenlazo.javabean.Station;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the location listener, so fixes arrive in onLocationChanged rather than in a
 * separate callback object.
 */
public class OnTimeActivity extends AppCompatActivity implements AMapLocationListener {
    /**
     * Application object cast from the application context; holds the cached coordinates and the
     * loading indicator that every response handler dismisses.
     */
    SystemGlobalVar globalVar;
    Context context;
    ImageView backButton;
    TextView titleView;
    ListView busLineListView;
    ExpandableListView stationListView;
    /**
     * Fields marked with BindView stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.et_search)
    EditText et_search;
    StationAdapter stationAdapter;
    @BindView(R.id.ll_busline)
    LinearLayout ll_busline;
    @BindView(R.id.ll_busstation)
    LinearLayout ll_busstation;
    @BindView(R.id.ll_busline_t)
    LinearLayout ll_busline_t;
    @BindView(R.id.ll_busstation_t)
    LinearLayout ll_busstation_t;
    @BindView(R.id.tv_busline_t)
    TextView tv_busline_t;
    @BindView(R.id.tv_busstation_t)
    TextView tv_busstation_t;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    BusLineAdapter busLineAdapter;

    /**
     * Sent with every query; they stay 0.0 until copied from the cached global values or from a
     * successful fix.
     */
    double currentLat, currentLon;
    LatLng currentLatLng;
    /**
     * Filter text for both loaders; it changes only when the search message fires, so the first
     * loads always send an empty name.
     */
    String searchText = "";

    //对应实时公交中的站点和线路
    private List<SpannableStringBuilder> highlightedLineNames = new ArrayList<SpannableStringBuilder>();
    private List<SpannableStringBuilder> highlightedStationNames = new ArrayList<SpannableStringBuilder>();
    List<BusLine> busLines = new ArrayList<>();
    List<Station> stations = new ArrayList<>();
    //定位
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Backing lists for the two adapters and for the click handlers that index into them by
     * position; each successful response replaces them with new list instances.
     */
    ArrayList<BusLine> busLineList = new ArrayList<>();
    ArrayList<Station> stationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_ontime);
        globalVar = ((SystemGlobalVar) getApplicationContext());
        context = this;
        // Must run before initViews, which attaches listeners to the bound views; reversing the
        // two calls would hit null fields.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        startLocation();
        // A zero in either coordinate is treated as having no cached location, so loading is
        // deferred until onLocationChanged sees waitingForLocation set.
        if (globalVar.getLatitude() == 0.0 || globalVar.getLongitude() == 0.0) {
            waitingForLocation = true;
        } else {
            currentLat = globalVar.getLatitude();
            currentLon = globalVar.getLongitude();
            loadBusLines();
            loadStations();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the client is only assigned in startLocation.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Null or failed fixes are only logged; when waitingForLocation is still true, no list is
        // loaded until a later fix succeeds.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();
                currentLat = amapLocation.getLatitude();
                currentLon = amapLocation.getLongitude();
                currentLatLng = new LatLng(currentLat, currentLon);
                Log.i("currentLocation", "currentLat : " + currentLat + " currentLon : " + currentLon);
                // Caching the fix on the application lets a later instance of this screen load
                // immediately instead of waiting.
                globalVar.setLatitude(currentLat);
                globalVar.setLongitude(currentLon);
                // The flag is cleared before loading so that later fixes, such as the ones
                // requested again in onStart, update coordinates without reloading and overwriting
                // search results.
                if (waitingForLocation) {
                    waitingForLocation = false;
                    loadBusLines();
                    loadStations();
                }
                amapLocation.getAccuracy();

            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops location updates while the screen is not visible.
        super.onPause();
        if (locationClient != null)
            locationClient.stopLocation();
    }

    @Override
    protected void onStart() {
        // locationClient is non-null here because onCreate runs startLocation before onStart;
        // since the option requests one fix, each restart yields one more fresh position.
        super.onStart();
        if (locationClient != null)
            locationClient.startLocation();
    }

    /**
     * Uses the application context for the client and asks for one high-accuracy fix, delivered to
     * onLocationChanged.
     */
    private void startLocation() {

        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    private void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.fanhui);
        titleView = findViewById(R.id.layout_title);
        // The back button is shown and simply finishes this screen.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("实时公交");

        busLineListView = findViewById(R.id.lv_busLine);
        stationListView = findViewById(R.id.lv_busStation);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the pending message before posting a new one means only the last edit
                // within 800 ms triggers a search; typing "12" and then "123" quickly sends a
                // single query for "123".
                searchHandler.removeMessages(4000);
                searchHandler.sendEmptyMessageDelayed(4000, 800);
            }
        });

        busLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes busLineList, the same list the current BusLineAdapter was
                // built from.
                Intent busLineDetailIntent = new Intent(context, BusLineDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("busLine", busLineList.get(i));
                busLineDetailIntent.putExtras(bundle);
                startActivity(busLineDetailIntent);
            }
        });

        // Selecting a tab only recolours the labels, swaps the visible panel and sets searchType
        // (1 for lines, 2 for stations); no reload happens until the next search message fires.
        ll_busline_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_busline_t.setTextColor(Color.RED);
                tv_busstation_t.setTextColor(Color.BLACK);
                ll_busline.setVisibility(View.VISIBLE);
                ll_busstation.setVisibility(View.GONE);
                searchType = 1;
            }
        });

        ll_busstation_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_busline_t.setTextColor(Color.BLACK);
                tv_busstation_t.setTextColor(Color.RED);
                ll_busline.setVisibility(View.GONE);
                ll_busstation.setVisibility(View.VISIBLE);
                searchType = 2;
            }
        });

        // Expanding group i fetches the lines for station i, and the response fills that station's
        // child rows.
        stationListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                loadBusLinesByStation(stationList.get(i), i);
            }
        });

        stationListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Intent intent = new Intent(context, BusLineDetailActivity.class);
                Bundle bundle = new Bundle();
                // Child i1 of group i is the i1-th line stored on station i by
                // loadBusLinesByStation.
                bundle.putSerializable("busLine", stationList.get(i).getBusLines().get(i1));
                intent.putExtras(bundle);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Set in onCreate when no cached coordinates exist, and cleared by the first successful fix.
     */
    boolean waitingForLocation = false;

    //输入停止800毫秒后按当前类型搜索
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4000 is the what value posted by afterTextChanged; other messages are ignored.
            if (msg.what == 4000) {
                searchText = et_search.getText().toString();

                // Only the values 1 and 2 are ever assigned, and the search text is read at firing
                // time, not when the edit happened.
                if (searchType == 1)
                    loadBusLines();
                else if (searchType == 2)
                    loadStations();
            }
        }
    };

    int searchType = 1;

    /**
     * Queries the lines serving one station, sending its id, its local line ids and the current
     * coordinates; stationPosition is passed in but not read.
     */
    private void loadBusLinesByStation(Station station, int stationPosition) {
        Map<String, String> params = new HashMap<>();
        // The station id is concatenated with an empty string to turn it into a query string
        // value.
        params.put("stationId", station.getId() + "");
        params.put("lat", String.valueOf(currentLat));
        params.put("lon", String.valueOf(currentLon));
        params.put("ids", station.getLocalLineIds());

        ApiRequest apiRequest = new ApiRequest(AppConfig.baseUrl + "app/busLine/query_busLinesByStation.do" + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                    ArrayList<BusLine> busLineArrayList;
                    Gson gson = new Gson();
                    // Gson fills the List type token with an ArrayList, which the declared
                    // ArrayList variable accepts.
                    busLineArrayList = gson.fromJson(jsonArray.toString(), new TypeToken<List<BusLine>>() {
                    }.getType());

                    // Only a non-empty answer replaces the station's lines, so an empty result
                    // leaves whatever child rows the station already had.
                    if (busLineArrayList.size() > 0) {
                        station.setBusLines(busLineArrayList);
                        stationAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading indicator is dismissed after both a parsed response and a
                // JSONException.
                globalVar.dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error, a short toast is shown and the station's lines stay
                // unchanged.
                ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(apiRequest);
    }

    //加载附近站点
    public void loadStations() {
        Map<String, String> params = new HashMap<>();
        params.put("stationName", searchText);

        params.put("lat", String.valueOf(currentLat));
        params.put("lon", String.valueOf(currentLon));
        params.put("rows", "15");
        params.put("page", "1");
        params.put("type", AppConfig.queryType);
        ApiRequest apiRequest = new ApiRequest(AppConfig.baseUrl + "app/busLineStation/query_busLineStations.do" + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                    // The attached adapter still references this list instance, so clearing it and
                    // notifying empties the visible list; if the new result is empty, that empty
                    // list stays on screen.
                    stationList.clear();
                    if (stationAdapter != null) {
                        stationAdapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    stationList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Station>>() {
                    }.getType());
                    for (int i = 0; i < stationList.size(); i++) {
                        double distance = stationList.get(i).getDistance();
                        String distanceStr;
                        // Distances above 1000 are divided by 1000 and rounded half-up to one
                        // decimal: 1234 becomes 1.234, then 1.2, giving "1.2公里". Otherwise the
                        // distance is rounded to whole metres, so exactly 1000 shows as "1000米"
                        // and 999.6 also rounds to 1000.
                        if (distance > 1000) {
                            BigDecimal distanceBigDecimal = new BigDecimal(distance / 1000);
                            distanceBigDecimal = distanceBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                            double distanceDouble = distanceBigDecimal.doubleValue();
                            distanceStr = distanceDouble + "公里";
                        } else {
                            distanceStr = Math.round(distance) + "米";
                        }
                        stationList.get(i).setDistanceStr(distanceStr);
                    }
                    // A new adapter is built only for a non-empty result, because the cleared old
                    // list already covers the empty case.
                    if (stationList.size() > 0) {
                        stationAdapter = new StationAdapter(context, stationList);
                        stationListView.setAdapter(stationAdapter);
                        stationAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                globalVar.dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(apiRequest);
    }

    //加载实时公交线路
    private void loadBusLines() {
        Map<String, String> params = new HashMap<>();
        params.put("lineName", searchText);

        params.put("lat", String.valueOf(currentLat));
        params.put("lon", String.valueOf(currentLon));
        params.put("rows", "100");
        params.put("page", "1");
        params.put("type", AppConfig.queryType);
        ApiRequest apiRequest = new ApiRequest(AppConfig.baseUrl + "app/busLine/busLine_list.do" + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");

                    // Clearing and notifying the old adapter's list first blanks the displayed
                    // rows before the list is replaced by the parsed one.
                    busLineList.clear();

                    if (busLineAdapter != null) {
                        busLineAdapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    busLineList = gson.fromJson(jsonArray.toString(), new TypeToken<List<BusLine>>() {
                    }.getType());
                    // An empty result hides the list view instead of attaching an adapter; a later
                    // non-empty result makes it visible again.
                    if (busLineList.size() > 0) {
                        busLineListView.setVisibility(View.VISIBLE);
                        busLineAdapter = new BusLineAdapter(context, busLineList);
                        busLineListView.setAdapter(busLineAdapter);
                    } else {
                        busLineListView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                globalVar.dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After a network error the previous line list stays shown.
                ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(apiRequest);
    }

    /**
     * Binds each BusLine to a row of listitem_busline, caching its text views in a holder stored
     * as the row's tag.
     */
    class BusLineAdapter extends ArrayAdapter<BusLine> {
        private int lineListItemLayout;

        public BusLineAdapter(Context context, List<BusLine> objects) {
            super(context, R.layout.listitem_busline, objects);
            lineListItemLayout = R.layout.listitem_busline;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewItem = convertView;
            BusLine busLine = getItem(position);
            BusLineViewHolder busLineViewHolder = null;
            // Rows are inflated only when no recycled view is offered; a recycled row's tag
            // already holds its holder, so the lookups are skipped.
            if (null == convertView) {
                busLineViewHolder = new BusLineViewHolder();
                viewItem = getLayoutInflater().inflate(lineListItemLayout, null);
                busLineViewHolder.lineName = viewItem.findViewById(R.id.tv_lineName);
                busLineViewHolder.lineTypeName = viewItem.findViewById(R.id.tv_lineTypeName);
                busLineViewHolder.tickPrice = viewItem.findViewById(R.id.tv_tickPrice);
                busLineViewHolder.startEndText = viewItem.findViewById(R.id.tv_start_end);
                busLineViewHolder.operationTime = viewItem.findViewById(R.id.tv_operationTime);
                viewItem.setTag(busLineViewHolder);
            } else {
                busLineViewHolder = (BusLineViewHolder) convertView.getTag();
            }
            busLineViewHolder.lineName.setText(busLine.getLineName());
            busLineViewHolder.lineTypeName.setText(busLine.getLineTypeName());
            busLineViewHolder.tickPrice.setText(busLine.getTickPrice());
            busLineViewHolder.operationTime.setText(busLine.getOperationTime());
            // The start and stop station names are joined with a fixed connecting phrase into one
            // line of text.
            busLineViewHolder.startEndText.setText(busLine.getStartStationName() + " 开往 " + busLine.getStopStationName());
            return viewItem;
        }

        class BusLineViewHolder {
            TextView lineName;
            TextView lineTypeName;
            TextView tickPrice;
            TextView startEndText;
            TextView operationTime;
        }
    }
}
