/*
 * Shows one bus line on a 2D map: station markers along the route, the user's location dot, and
 * live bus markers that move as updates arrive. onCreate binds views, starts a one-shot location
 * request, sets up the map, opens the WebSocket and starts an 8-second polling loop that asks the
 * server for this line's buses. Server replies arrive on the socket's own thread. They are parsed
 * into BusCar lists and handed to busHandler, which moves or adds markers on the UI thread.
 * onDestroy closes the socket, releases the location client and map view, and stops the polling
 * loop.
 */
package com.fenlazo.buscommon.bus.buslinedetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.fenlazo.buscommon.R;
import com.fenlazo.javabean.BusCar;
import com.fenlazo.javabean.Station;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteDisplayActivity extends Activity implements AMapLocationListener , AMap.OnCameraChangeListener{
    AMap map;
    LatLng cameraTarget;
    Context context;
    Marker selectedMarker;
    SystemGlobalVar globalVar;
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.fanhui)
    ImageView fanhui;
    /**
     * Taken from the "busLineId" intent extra. It is sent in every poll query, and a missing extra
     * makes the query carry the text "null".
     */
    String lineId = "";
    boolean autoLocate = true;
    /**
     * Converted positions of the stations, in route order, filled by addStationMarker. Index 0 is
     * used to centre the camera.
     */
    List<LatLng> stationLatLngs = new ArrayList<>();
    /**
     * 定位相关
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Handler handler = new Handler();
    private Runnable queryRunnable;
    double latitude, longitude ;
    String address ;
    LatLng currentLocation ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_display);
        context = this;
        globalVar = (SystemGlobalVar) getApplication();
        ButterKnife.bind(this);
        // Must run before initMap, because the map view has to be created before getMap returns a
        // usable map.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        initTitleBar();
        startLocation();
        // Must run before the station markers are added, since addStationMarker draws on map.
        initMap();
        // The socket and its handler are field initializers, so they already exist here. connect()
        // is asynchronous, so early poll ticks may find the socket not yet open and skip sending.
        webSocket.connect();
        lineId = getIntent().getStringExtra("busLineId");
        startBusPolling();

        // The stations extra must hold at least one station, or get(0) throws. With exactly one
        // station it receives both the start and the end icon at the same spot.
        stations = (ArrayList<Station>) getIntent().getSerializableExtra("stationListData");
        addStationMarker(stations.get(0), R.drawable.startpoint, true , 0);

        for (int index = 1; index < stations.size() - 1; index++) {
            addStationMarker(stations.get(index), R.drawable.icon_map_station, false , index);
        }
        addStationMarker(stations.get(stations.size() - 1), R.drawable.endpoint, true , stations.size() - 1);
        // Replaces the default camera set in initMap with the first station at zoom 14.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(stationLatLngs.get(0), 14.0F));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeWebSocket();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        mMapView.onDestroy();
        // Stops the self-reposting poll chain; without this the runnable would keep rescheduling
        // itself every 8 seconds after the activity is gone.
        handler.removeCallbacks(queryRunnable);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
    /**
     * Nulls the field in finally even if close() throws, so the poll runnable's null check stops
     * any further sends.
     */
    private void closeWebSocket(){
        try {
            if(null!=webSocket)
                webSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            webSocket=null;
        }
    }

    /**
     * 定时查询车辆实时位置
     */
    private void startBusPolling() {
            // Reposts itself before building the query, so a JSON error in one tick does not end
            // the loop. First tick is 5 s after start, then every 8 s. For lineId "12" the frame
            // is {"key":"1","lineId":"12"}. When the socket is null or not yet open, that tick
            // sends nothing and waits for the next.
            queryRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.log("查询车辆实时位置");
                    handler.postDelayed(this,8000);
                    JSONObject busQuery=new JSONObject();
                        try {
                            busQuery.put("key","1");
                            busQuery.put("lineId", "" + lineId);
                            if (null != webSocket && webSocket.isOpen() ) {
                                Logger.log(busQuery.toString());
                                webSocket.send(busQuery.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            };
        handler.postDelayed(queryRunnable, 5000);
    }

    private void initTitleBar() {
        title.setText("实时线路");
        fanhui.setVisibility(View.VISIBLE);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initMap() {
        if (map == null) {
            map = mMapView.getMap();
        }
        // Sets a fixed default view at zoom 15 until onCreate moves the camera to the first
        // station.
        moveToDefaultCamera();
        map.setOnCameraChangeListener(this);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // LOCATION_TYPE_LOCATE shows the location dot and centres on it once, refreshing the dot
        // every 1000 ms.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gas));
        map.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        map.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setScaleControlsEnabled(true);
        map.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        map.moveCamera(CameraUpdateFactory.zoomTo(14));

        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Kept so a later map tap can hide this marker's info window. Returning true
                // consumes the click, so the map's default marker handling does not run.
                selectedMarker = marker;
                marker.showInfoWindow();
                return true;
            }
        });

        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // 隐藏掉站点名称标注
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                }
            }
        });
    }

    public class MarkerTag {

    }
    /**
     * 定位
     */
    private void startLocation() {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度模式
        // One-shot mode: onLocationChanged delivers a single fix rather than a stream.
        locationOption.setOnceLocation(true);// 只定位一次
        locationOption.setNeedAddress(true); // 设置定位结果包含地址信息
        locationOption.setGpsFirst(false);
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        // Message 0 only logs that locating has started.
        locationHandler.sendEmptyMessage(0);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Passes the fix to locationHandler as message 1, so the fields are written on the thread
        // that created the handler, the activity's main thread.
        if (location != null) {
            // 将定位的Location对象，通过Handler传给主线程进行处理
            Message msg = locationHandler.obtainMessage();
            msg.obj = location;
            msg.what = 1;
            locationHandler.sendMessage(msg);
        }
    }
    /**
     * Overrides dispatchMessage, so every message is handled here directly, bypassing callbacks
     * and handleMessage. Code 1 stores address, coordinates and currentLocation when the fix
     * succeeded and logs the error code and text when it failed. Code 0 and code 2 only log.
     */
    Handler locationHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d("KQDK", "正在定位...");
                    break;
                case 1:
                    AMapLocation location = (AMapLocation) msg.obj;
                    if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // 获取地址
                        address = location.getAddress();
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        Logger.log("location_lat:"+latitude+",location_lng:"+longitude);
                        currentLocation = new LatLng(latitude,longitude);
                    } else {
                        Log.e("AmapErr", "定位失败," + location.getErrorCode() + ": "+ location.getErrorInfo());
                    }
                    break;
                case 2:
                    Log.d("KQDK", "定位停止");
                    break;
            }
        }
    };

    private void moveToDefaultCamera() {
        LatLng latLng = new LatLng(35.415393,116.587245);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Records the latest camera centre on each camera move and logs it.
        cameraTarget = cameraPosition.target;
        Log.i("RouteDisplayActivity", cameraTarget.latitude + "------------" + cameraTarget.longitude);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }
    /**
     * Declared above webSocket because field initializers run in textual order, and the client's
     * constructor needs this URI.
     */
    URI socketUri=URI.create( AppConfig.webSocketUrl );
    BusWebSocketClient webSocket = new BusWebSocketClient(socketUri) {
        @Override
        public void onMessage(String message) {
            Logger.debug("MapJWebSClientService", message);//接收消息
            try {
                JSONObject json = new JSONObject(message);
                Gson gson = new Gson();
                Message m = new Message();
                m.obj = gson.fromJson(json.getJSONArray("obj").toString(),new TypeToken<List<BusCar>>(){}.getType());
                m.what = 1000;
                busHandler.sendMessage(m);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    ArrayList<Station> stations = new ArrayList<Station>();
    ArrayList<BusCar> busCars = new ArrayList<BusCar>();
    List<Marker> busMarkers = new ArrayList<Marker>();
    /**
     * Created with the activity on the main thread, so marker changes run on the UI thread.
     */
    private Handler busHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1000){
                busCars = (ArrayList<BusCar>) msg.obj;
                for(int index = 0 ; index < busCars.size() ; index ++){
                    boolean markerNotAdd = true;
                    BusCar busCar = busCars.get(index);
                    LatLng busLatLng = new LatLng(busCar.getLatitude(), busCar.getLongitude());
                    // 坐标转换
                    CoordinateConverter converter  = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.SOSOMAP);
                    converter.coord(busLatLng);
                    LatLng desLatLng = converter.convert();
                    for(int i = 0 ; i < busMarkers.size() ; i ++){
                        if(busMarkers.get(i).getTitle().equals(busCar.getBusPlate())){

                            busMarkers.get(i).setPosition(desLatLng);
                            markerNotAdd = false;
                        }
                    }
                    if(markerNotAdd){
                        Marker marker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.busico))).position(desLatLng).title(busCar.getBusPlate()));
                        RouteDisplayActivity.MarkerTag tag = new RouteDisplayActivity.MarkerTag();
                        marker.setObject(tag);
                        busMarkers.add(marker);
                    }
                }
            }
        }
    };
    /**
     * Converts a station's SOSOMAP coordinates into the map's coordinate system, draws a marker
     * titled with the station name using the given icon, and appends the converted point to
     * stationLatLngs. Callers must add stations in route order, since index 0 later centres the
     * camera.
     */
    public void addStationMarker(Station station, int img, boolean isEndPoint , int index) {
        LatLng stationLatLng = new LatLng(station.getTengxunLatitude(), station.getTengxunLongitude());
        // 坐标转换
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.SOSOMAP);
        converter.coord(stationLatLng);
        LatLng desLatLng = converter.convert();

        Marker marker;
        if (isEndPoint) {
           marker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), img))).position(desLatLng).title(station.getStationName()));
        } else {
           marker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), img))).position(desLatLng).title(station.getStationName()));
        }
        RouteDisplayActivity.MarkerTag tag = new RouteDisplayActivity.MarkerTag();
        marker.setObject(tag);
        stationLatLngs.add(desLatLng);
    }
}
