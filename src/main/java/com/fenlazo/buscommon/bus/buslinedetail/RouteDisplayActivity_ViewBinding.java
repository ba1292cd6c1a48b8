/*
 * Connects RouteDisplayActivity's annotated view fields to its layout and later clears them. The
 * constructor looks up the back button, the title text and the map view by id and assigns each to
 * the activity. It throws if any is missing or has the wrong type.
 */
package com.fenlazo.buscommon.bus.buslinedetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.fenlazo.buscommon.R;

public class RouteDisplayActivity_ViewBinding implements Unbinder {
  private RouteDisplayActivity target;

  public RouteDisplayActivity_ViewBinding(RouteDisplayActivity target, View source) {
    this.target = target;

    target.fanhui = Utils.findRequiredViewAsType(source, R.id.fanhui, "field 'fanhui'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    RouteDisplayActivity target = this.target;
    // A second unbind is rejected, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fanhui = null;
    target.title = null;
    target.mMapView = null;
  }
}
