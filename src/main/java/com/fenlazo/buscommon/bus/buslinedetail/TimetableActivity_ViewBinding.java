/*
 * Connects TimetableActivity's four annotated view fields to its layout and clears them on unbind.
 * The constructor looks up the current-time, start and end text views and the grid by id. It
 * throws if any view is missing or has the wrong type.
 */
package com.fenlazo.buscommon.bus.buslinedetail;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class TimetableActivity_ViewBinding implements Unbinder {
  private TimetableActivity target;

  public TimetableActivity_ViewBinding(TimetableActivity target, View source) {
    this.target = target;

    target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    TimetableActivity target = this.target;
    // unbind may run only once. The first call nulls target, so any later call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentTime = null;
    target.start = null;
    target.end = null;
    target.gridView = null;
  }
}
