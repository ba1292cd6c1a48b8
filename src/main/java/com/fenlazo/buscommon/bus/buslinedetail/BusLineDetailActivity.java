/*
 * Shows one bus line passed in the intent extra "busLine". The title, terminals, operating time
 * and fare are filled from it at once; the ordered station list is then fetched by line id and
 * rendered as numbered text rows with a vehicle count. The timetable button forwards the same
 * BusLine. The map button forwards the line id and the loaded stations, and does nothing until the
 * station request has filled the list.
 */
package com.fenlazo.buscommon.bus.buslinedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.appwidget.TitleBar;
import com.fenlazo.buscommon.R;
import com.fenlazo.javabean.BusLine;
import com.fenlazo.javabean.Station;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路详情: 线路信息, 按顺序的站点及各站的车辆; 进入时刻表和实时地图
 */
public class BusLineDetailActivity extends Activity {
    BusLine busLine;
    ArrayList<Station> stations = new ArrayList<Station>();
    ListView lv_station;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_line_detail);
        // The starting intent must carry a Serializable BusLine under "busLine", as
        // MainHomeFragment's child click does; without extras this line throws.
        busLine = (BusLine) getIntent().getExtras().get("busLine");
        TitleBar.show(this, busLine.getLineName());
        ((TextView) findViewById(R.id.tv_start_end)).setText(busLine.getStartStationName() + " 开往 " + busLine.getStopStationName());
        ((TextView) findViewById(R.id.tv_operationTime)).setText(busLine.getOperationTime());
        ((TextView) findViewById(R.id.tv_tickPrice)).setText(busLine.getTickPrice());
        // The list is filled only when loadStations gets its response.
        lv_station = findViewById(R.id.lv_station);
        findViewById(R.id.btn_timetable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusLineDetailActivity.this, TimetableActivity.class);
                // The whole BusLine object goes to the timetable screen, not just its id.
                intent.putExtra("busLine", busLine);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stations starts empty and is only replaced when the response arrives, so a tap
                // before that is ignored.
                if (stations.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(BusLineDetailActivity.this, RouteDisplayActivity.class);
                // The line id is sent as a String, built by concatenating it onto an empty string.
                intent.putExtra("busLineId", "" + busLine.getId());
                // The loaded list is passed as a Serializable extra together with the id.
                intent.putExtra("stationListData", stations);
                startActivity(intent);
            }
        });
        loadStations();
    }

    /**
     * 线路的站点, 含各站的车辆
     */
    private void loadStations() {
        // Queries the stations of this line by its id; the response's "obj" array is expected in
        // station order, each with its vehicles.
        Map<String, String> params = new HashMap<>();
        params.put("lineId", "" + busLine.getId());
        ApiRequest request = new ApiRequest(AppConfig.baseUrl + "app/busLineStation/query_stationsByLine.do" + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    stations = new Gson().fromJson(response.getJSONArray("obj").toString(), new TypeToken<List<Station>>() {
                    }.getType());
                    List<String> rows = new ArrayList<>();
                    for (Station station : stations) {
                        // stationIndex is zero-based, so the label adds 1; a station with index 2,
                        // named Name, with 3 vehicles becomes "3. Name  3辆车", and a station
                        // without vehicles gets no suffix.
                        rows.add((station.getStationIndex() + 1) + ". " + station.getStationName()
                                + (station.getBusCars().isEmpty() ? "" : "  " + station.getBusCars().size() + "辆车"));
                    }
                    // A plain ArrayAdapter is used, so rows are text only.
                    lv_station.setAdapter(new ArrayAdapter<String>(BusLineDetailActivity.this, android.R.layout.simple_list_item_1, rows));
                } catch (JSONException e) {
                    // When "obj" is missing or is not an array, the server's "msg" field is shown;
                    // optString yields an empty string if that field is absent too.
                    e.printStackTrace();
                    ToastUtil.show(BusLineDetailActivity.this, response.optString("msg"), Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show a fixed network toast, and the list stays empty.
                ToastUtil.show(BusLineDetailActivity.this, "网络异常", Toast.LENGTH_SHORT);
            }
        });
        SystemGlobalVar.requestQueue.add(request);
    }
}
