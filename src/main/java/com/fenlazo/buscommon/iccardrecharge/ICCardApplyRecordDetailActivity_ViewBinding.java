/*
 * Looks up the six detail TextViews in the given root view, stores them in the detail activity's
 * fields, and nulls them again on unbind, which may run only once.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class ICCardApplyRecordDetailActivity_ViewBinding implements Unbinder {
  private ICCardApplyRecordDetailActivity target;

  /**
   * A missing id, or a view there that is not a TextView, throws here with the field name in the
   * message, before initViews can write to it.
   */
  public ICCardApplyRecordDetailActivity_ViewBinding(ICCardApplyRecordDetailActivity target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.createTime, "field 'createTime'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.payFlag = Utils.findRequiredViewAsType(source, R.id.payFlag, "field 'payFlag'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
  }

  @Override
  public void unbind() {
    ICCardApplyRecordDetailActivity target = this.target;
    // target is null after the first unbind, so a repeat call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.createTime = null;
    target.status = null;
    target.payFlag = null;
    target.address = null;
    target.remark = null;
  }
}
