/*
 * Shows the departure timetable for one bus line. onCreate styles the status bar, binds views,
 * reads the BusLine passed in the intent, and fills in today's date and the line's start and end
 * station names. It then calls loadTimetable. That method requests the line's plan from the server
 * and shows each returned time as one cell of the grid.
 */
package com.fenlazo.buscommon.bus.buslinedetail;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.buscommon.R;
import com.fenlazo.javabean.BusLine;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimetableActivity extends Activity {

    @BindView(R.id.currentTime)
    TextView currentTime ;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.end)
    TextView end;

    BusLine busLine;

    TimetableActivity context;
    String[] times;


    @BindView(R.id.gridView)
    GridView gridView;

    SystemGlobalVar globalVar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //5.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.white));
            //设置状态栏字体为暗色
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_bus_detail_timetable);
        globalVar = (SystemGlobalVar) getApplication();
        context = this ;
        ButterKnife.bind(this);
        ImageView fanhui = findViewById(R.id.fanhui);
        TextView title = findViewById(R.id.layout_title);
        fanhui.setVisibility(View.VISIBLE);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("时刻表");

        // The "busLine" extra is required. getExtras() returning null or a missing entry makes the
        // calls below throw.
        busLine = (BusLine) getIntent().getExtras().get("busLine");

        // Produces a zero-padded month and day followed by the Chinese month and day characters,
        // using the device's locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        currentTime.setText(format.format(new Date()));
        start.setText(busLine.getStartStationName());
        end.setText(busLine.getStopStationName());
        loadTimetable();
    }

    /**
     * 查询时刻表
     */
    private void loadTimetable() {
        Map<String, String> params = new HashMap<>();
        params.put("lineId", "" + busLine.getId());
        ApiRequest request = new ApiRequest(AppConfig.baseUrl + "app/busLine/get_bus_plan.do" + ApiRequest.buildQuery(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray timeArray = response.getJSONArray("obj");
                    times = new String[timeArray.length()];
                    // Each JSON element becomes its string form. An empty array gives an empty
                    // grid.
                    for (int index = 0; index < timeArray.length(); index ++) {
                        times[index] = timeArray.get(index).toString();
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, times);
                    gridView.setAdapter(arrayAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(context, response.optString("msg"), Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(request);
    }
}
