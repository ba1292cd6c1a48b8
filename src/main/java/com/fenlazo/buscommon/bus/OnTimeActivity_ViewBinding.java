/*
 * Copies eight views of an activity's root view into its ButterKnife-annotated fields and nulls
 * them again when unbound.
 */
package com.fenlazo.buscommon.bus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class OnTimeActivity_ViewBinding implements Unbinder {
  private OnTimeActivity target;

  /**
   * Each lookup finds the view by id and casts it to the field's type; the quoted field name is
   * used in the error raised when a view is missing.
   */
  public OnTimeActivity_ViewBinding(OnTimeActivity target, View source) {
    this.target = target;

    target.ll_busline = Utils.findRequiredViewAsType(source, R.id.ll_busline, "field 'll_busline'", LinearLayout.class);
    target.ll_busstation = Utils.findRequiredViewAsType(source, R.id.ll_busstation, "field 'll_busstation'", LinearLayout.class);
    target.ll_busline_t = Utils.findRequiredViewAsType(source, R.id.ll_busline_t, "field 'll_busline_t'", LinearLayout.class);
    target.ll_busstation_t = Utils.findRequiredViewAsType(source, R.id.ll_busstation_t, "field 'll_busstation_t'", LinearLayout.class);
    target.tv_busline_t = Utils.findRequiredViewAsType(source, R.id.tv_busline_t, "field 'tv_busline_t'", TextView.class);
    target.tv_busstation_t = Utils.findRequiredViewAsType(source, R.id.tv_busstation_t, "field 'tv_busstation_t'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnTimeActivity target = this.target;
    // Unbinding works once; target is nulled afterwards, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity holding no references to these views.
    target.ll_busline = null;
    target.ll_busstation = null;
    target.ll_busline_t = null;
    target.ll_busstation_t = null;
    target.tv_busline_t = null;
    target.tv_busstation_t = null;
    target.et_search = null;
    target.ivSearch = null;
  }
}
