/*
 * Connects the user-settings fragment's fields to the views under a root view and routes clicks on
 * the version row to the fragment's version(View) method through a debouncing listener. unbind
 * reverses this: it nulls every bound field, detaches that listener and drops the target, so a
 * second unbind throws IllegalStateException.
 */
package com.fenlazo.buscommon;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserSetingsFragment_ViewBinding implements Unbinder {
  private UserSetingsFragment target;

  /**
   * Kept so unbind can remove the click listener set on the version row.
   */
  private View viewLlVersion;

  public UserSetingsFragment_ViewBinding(final UserSetingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted description names the field in that error.
    target.about_us = Utils.findRequiredViewAsType(source, R.id.about_us, "field 'about_us'", LinearLayout.class);
    target.tv_edit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    target.ll_bus_record = Utils.findRequiredViewAsType(source, R.id.ll_bus_record, "field 'll_bus_record'", LinearLayout.class);
    target.ll_recharge_record = Utils.findRequiredViewAsType(source, R.id.ll_recharge_record, "field 'll_recharge_record'", LinearLayout.class);
    target.ll_newcard_progress = Utils.findRequiredViewAsType(source, R.id.ll_newcard_progress, "field 'll_newcard_progress'", LinearLayout.class);
    // The version row is looked up once as a plain View so it can serve both as the field and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.ll_version, "field 'll_version' and method 'version'");
    target.ll_version = Utils.castView(view, R.id.ll_version, "field 'll_version'", LinearLayout.class);
    viewLlVersion = view;
    // The debouncing listener drops rapid repeated clicks before calling version on the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.version(p0);
      }
    });
    target.ll_agedman_record = Utils.findRequiredViewAsType(source, R.id.ll_agedman_record, "field 'll_agedman_record'", LinearLayout.class);
    target.tv_yinsi = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tv_yinsi'", TextView.class);
    target.btn_exit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btn_exit'", TextView.class);
  }

  @Override
  public void unbind() {
    UserSetingsFragment target = this.target;
    // Clearing target first makes any later unbind hit this check instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.about_us = null;
    target.tv_edit = null;
    target.ll_bus_record = null;
    target.ll_recharge_record = null;
    target.ll_newcard_progress = null;
    target.ll_version = null;
    target.ll_agedman_record = null;
    target.tv_yinsi = null;
    target.btn_exit = null;

    // The listener is removed so the row no longer holds a reference back to the fragment.
    viewLlVersion.setOnClickListener(null);
    viewLlVersion = null;
  }
}
