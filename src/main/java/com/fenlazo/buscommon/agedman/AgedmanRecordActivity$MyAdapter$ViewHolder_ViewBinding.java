/*
 * Finds the three TextViews of one record list row and stores them in the row's ViewHolder, then
 * nulls them on unbind. The holder's constructor call to ButterKnife.bind(this, view) is what
 * leads to this lookup.
 */
package com.fenlazo.buscommon.agedman;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class AgedmanRecordActivity$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AgedmanRecordActivity.MyAdapter.ViewHolder target;

  public AgedmanRecordActivity$MyAdapter$ViewHolder_ViewBinding(AgedmanRecordActivity.MyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTzggTitle = Utils.findRequiredViewAsType(source, R.id.tv_tzgg_title, "field 'tvTzggTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
  }

  @Override
  public void unbind() {
    AgedmanRecordActivity.MyAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTzggTitle = null;
    target.tvDate = null;
    target.tvResult = null;
  }
}
