/*
 * Connects the six RegisterActivity input fields to their views and later releases them. The
 * constructor finds each EditText by id in source and assigns it to the activity's field. unbind
 * sets those fields and the stored target to null, and a second unbind throws.
 */
package com.fenlazo.buscommon;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // A missing id, or a view that is not an EditText, makes the lookup throw before the later
    // fields are set.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_xingming = Utils.findRequiredViewAsType(source, R.id.et_xingming, "field 'et_xingming'", EditText.class);
    target.et_dengluming = Utils.findRequiredViewAsType(source, R.id.et_dengluming, "field 'et_dengluming'", EditText.class);
    target.et_denglumima = Utils.findRequiredViewAsType(source, R.id.et_denglumima, "field 'et_denglumima'", EditText.class);
    target.et_querenmima = Utils.findRequiredViewAsType(source, R.id.et_querenmima, "field 'et_querenmima'", EditText.class);
    target.et_inviteCode = Utils.findRequiredViewAsType(source, R.id.et_inviteCode, "field 'et_inviteCode'", EditText.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_xingming = null;
    target.et_dengluming = null;
    target.et_denglumima = null;
    target.et_querenmima = null;
    target.et_inviteCode = null;
  }
}
