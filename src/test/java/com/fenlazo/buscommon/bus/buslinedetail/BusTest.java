/*
 * Tests bus search, line detail, timetable and the live route map against StubServer.
 * OnTimeActivity lists lines and stations near the position stored in SystemGlobalVar, and runs a
 * new search only after typing stops, so the tests advance the looper clock before waiting for the
 * answer. Line detail then hands its BusLine to the timetable and its stations to
 * RouteDisplayActivity, whose markers follow periodic bus position messages.
 */
package com.fenlazo.buscommon.bus.buslinedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.buscommon.bus.OnTimeActivity;
import com.fenlazo.javabean.BusLine;
import com.fenlazo.javabean.Station;
import com.fenlazo.sys.SystemGlobalVar;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BusTest extends StubServerTest {

    /**
     * Public and static so AccountTest can read rows of the home screen's station list.
     */
    public static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void onTimeSearchesLinesAndStationsNearTheUser() throws Exception {
        // The position has to be set before the screen is built, since the screen loads the 3
        // nearby lines when it is created.
        SystemGlobalVar.getInstance().setLatitude(35.4150);
        SystemGlobalVar.getInstance().setLongitude(116.5870);
        OnTimeActivity onTime = Robolectric.buildActivity(OnTimeActivity.class).setup().get();
        ListView lines = onTime.findViewById(R.id.lv_busLine);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);

        type(onTime, R.id.et_search, "K10");
        // Moving the clock 800 ms forward lets the delayed search fire; the answer then arrives on
        // another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> lines.getAdapter().getCount() == 1);
        assertEquals("火车站 开往 机场", text(lines.getAdapter().getView(0, null, lines), R.id.tv_start_end));
        lines.performItemClick(null, 0, 0);
        Intent detail = nextStarted(onTime);
        assertEquals(BusLineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("K10路", ((BusLine) detail.getSerializableExtra("busLine")).getLineName());

        onTime.findViewById(R.id.ll_busstation_t).performClick();
        ExpandableListView stations = onTime.findViewById(R.id.lv_busStation);
        waitFor(() -> stations.getExpandableListAdapter() != null);
        // The nearby-stations adapter is kept so the wait can tell when the search answer replaces
        // it.
        Object nearby = stations.getExpandableListAdapter();
        // An empty search again lists the stations in distance order, with the station at the
        // user's position first at "0米".
        type(onTime, R.id.et_search, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> stations.getExpandableListAdapter() != nearby);
        // under 1000 m in 米, else in 公里 with one decimal
        assertEquals("火车站", text(stations.getExpandableListAdapter().getGroupView(0, false, null, stations), R.id.tv_stationName));
        assertEquals("0米", text(stations.getExpandableListAdapter().getGroupView(0, false, null, stations), R.id.tv_distance));
        assertEquals("635米", text(stations.getExpandableListAdapter().getGroupView(1, false, null, stations), R.id.tv_distance));
        // At 1000 m and over the distance is shown in 公里 with one decimal.
        assertEquals("3.9公里", text(stations.getExpandableListAdapter().getGroupView(5, false, null, stations), R.id.tv_distance));

        stations.expandGroup(5);
        // Expanding a station loads its lines; this station has 2.
        waitFor(() -> stations.getExpandableListAdapter().getChildrenCount(5) == 2);
        assertEquals("2路", text(stations.getExpandableListAdapter().getChildView(5, 0, false, null, stations), R.id.tv_lineName));

        // a search that finds nothing leaves an empty list that can be touched and laid out,
        // also when a station expanded before its answer gets its lines after it
        stations.collapseGroup(5);
        type(onTime, R.id.et_search, "不存在的站");
        stations.expandGroup(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> stations.getExpandableListAdapter().getGroupCount() == 0);
        // The sleep lets that late answer arrive, and the idle delivers it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Touching, measuring and laying out the empty list must not throw, and must leave no rows
        // on screen.
        stations.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        stations.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        stations.layout(0, 0, 480, 800);
        assertEquals(0, stations.getChildCount());
    }

    @Test
    public void lineDetailTimetableAndLiveMap() {
        // Gson builds the BusLine from JSON with the same fields the app receives.
        BusLine line = new com.google.gson.Gson().fromJson("{\"id\":1,\"lineName\":\"1路\",\"startStationName\":\"火车站\","
                + "\"stopStationName\":\"客运中心\",\"operationTime\":\"06:00-22:00\",\"tickPrice\":\"1元\"}", BusLine.class);
        BusLineDetailActivity detail = Robolectric.buildActivity(BusLineDetailActivity.class,
                new Intent().putExtra("busLine", line)).setup().get();
        assertEquals("1路", ((TextView) detail.findViewById(R.id.layout_title)).getText().toString());
        ListView stations = detail.findViewById(R.id.lv_station);
        waitFor(() -> stations.getAdapter() != null);
        assertEquals(5, stations.getAdapter().getCount());
        // Each station row shows its number, its name and, when buses are at the station, their
        // count.
        assertEquals("1. 火车站  1辆车", stations.getAdapter().getItem(0));
        assertEquals("2. 人民广场", stations.getAdapter().getItem(1));

        click(detail, R.id.btn_timetable);
        TimetableActivity timetable = Robolectric.buildActivity(TimetableActivity.class, nextStarted(detail)).setup().get();
        GridView grid = timetable.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        // The timetable lists 49 departures from the server, the first at "06:00", and shows the
        // line's end station.
        assertEquals(49, grid.getAdapter().getCount());
        assertEquals("06:00", grid.getAdapter().getItem(0));
        assertEquals("客运中心", ((TextView) timetable.findViewById(R.id.end)).getText().toString());

        click(detail, R.id.btn_map);
        Intent map = nextStarted(detail);
        // The integer line id 1 travels to the map screen as the string "1", along with the 5
        // stations.
        assertEquals("1", map.getStringExtra("busLineId"));
        assertEquals(5, ((ArrayList<?>) map.getSerializableExtra("stationListData")).size());
        assertEquals("火车站", ((Station) ((ArrayList<?>) map.getSerializableExtra("stationListData")).get(0)).getStationName());
        RouteDisplayActivity route = Robolectric.buildActivity(RouteDisplayActivity.class, map).setup().get();
        // The map screen keeps one LatLng per station.
        assertEquals(5, route.stationLatLngs.size());

        // every 8 s (first after 5 s) the screen asks for the line's buses; one marker per plate, moved by later messages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Two plates in the first message give two markers.
        waitFor(() -> route.busMarkers.size() == 2);
        LatLng first = route.busMarkers.get(0).getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> !route.busMarkers.get(0).getPosition().equals(first));
        // A later message moves the existing markers instead of adding new ones.
        assertEquals(2, route.busMarkers.size());
        assertNotEquals(first, route.busMarkers.get(0).getPosition());
    }
}
