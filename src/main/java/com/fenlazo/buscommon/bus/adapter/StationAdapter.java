/*
 * Feeds an expandable list in which each group row shows a station's name and distance text, and
 * each child row shows one bus line from that station's line list. Counts and items are read
 * straight from the list given to the constructor and from each station's own line list, so
 * changes to those lists show up once the adapter is notified.
 */
package com.fenlazo.buscommon.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenlazo.buscommon.R;
import com.fenlazo.javabean.BusLine;
import com.fenlazo.javabean.Station;

import java.util.List;

/**
 * 站点列表: 站点 (名称, 距离) 为组, 经过该站的线路为子项
 */
public class StationAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Kept by reference; neither this list nor any station's line list may be null, because the
     * count methods call size on them directly.
     */
    private final List<Station> stations;

    public StationAdapter(Context context, List<Station> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getGroupCount() {
        return stations.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return stations.get(groupPosition).getBusLines().size();
    }

    @Override
    public Station getGroup(int groupPosition) {
        return stations.get(groupPosition);
    }

    @Override
    public BusLine getChild(int groupPosition, int childPosition) {
        return stations.get(groupPosition).getBusLines().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and child ids repeat across groups (the first child of every group is
        // 0); hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in; otherwise it inflates a new row without
        // attaching it and leaves attachment to the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_station, parent, false);
        }
        Station station = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_stationName)).setText(station.getStationName());
        ((TextView) convertView.findViewById(R.id.tv_distance)).setText(station.getDistanceStr());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_busline, parent, false);
        }
        BusLine busLine = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_lineName)).setText(busLine.getLineName());
        ((TextView) convertView.findViewById(R.id.tv_lineTypeName)).setText(busLine.getLineTypeName());
        ((TextView) convertView.findViewById(R.id.tv_tickPrice)).setText(busLine.getTickPrice());
        ((TextView) convertView.findViewById(R.id.tv_operationTime)).setText(busLine.getOperationTime());
        ((TextView) convertView.findViewById(R.id.tv_start_end)).setText(busLine.getStartStationName() + " 开往 " + busLine.getStopStationName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every line row is selectable, so child clicks reach the list's child click listener.
        return true;
    }
}
