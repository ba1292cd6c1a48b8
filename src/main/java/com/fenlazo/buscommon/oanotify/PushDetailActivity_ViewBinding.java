/*
 * Binds the five view fields of PushDetailActivity to views found by id under a given root view,
 * and clears them again. Each lookup also checks the view's type and fails, naming the quoted
 * field, when the view is missing or of another type. unbind works only once: it drops target
 * first, so a second call throws IllegalStateException.
 */
package com.fenlazo.buscommon.oanotify;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class PushDetailActivity_ViewBinding implements Unbinder {
  private PushDetailActivity target;

  public PushDetailActivity_ViewBinding(PushDetailActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.fanhui = Utils.findRequiredViewAsType(source, R.id.fanhui, "field 'fanhui'", Button.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    PushDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the check above instead
    // of writing to the activity again.
    this.target = null;

    target.tv_title = null;
    target.tv_content = null;
    target.fanhui = null;
    target.ok = null;
    target.title = null;
  }
}
