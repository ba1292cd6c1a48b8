/*
 * Finds the six annotated views of AgedmanInfoActivity in the given root view, assigns them to its
 * fields, and nulls them again on unbind. Each findRequiredViewAsType lookup throws when the id is
 * absent from the layout or the view is not of the stated type, and the quoted field name appears
 * in that error.
 */
package com.fenlazo.buscommon.agedman;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class AgedmanInfoActivity_ViewBinding implements Unbinder {
  private AgedmanInfoActivity target;

  public AgedmanInfoActivity_ViewBinding(AgedmanInfoActivity target, View source) {
    this.target = target;

    target.etIdNo = Utils.findRequiredViewAsType(source, R.id.et_idNo, "field 'etIdNo'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tv_expireDate1 = Utils.findRequiredViewAsType(source, R.id.tv_expireDate1, "field 'tv_expireDate1'", TextView.class);
    target.tv_expireDate2 = Utils.findRequiredViewAsType(source, R.id.tv_expireDate2, "field 'tv_expireDate2'", TextView.class);
    target.et_cardNo = Utils.findRequiredViewAsType(source, R.id.et_cardNo, "field 'et_cardNo'", EditText.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  public void unbind() {
    AgedmanInfoActivity target = this.target;
    // Unbinding is allowed once. The first call nulls target, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etIdNo = null;
    target.etName = null;
    target.tv_expireDate1 = null;
    target.tv_expireDate2 = null;
    target.et_cardNo = null;
    target.btn_next = null;
  }
}
