/*
 * Binds eleven views from a layout into the matching fields of MainHomeFragment, and later clears
 * them. The constructor looks up each view by resource id, casts it to the field's type and keeps
 * the fragment as target. unbind then sets every one of those fields back to null, so the fragment
 * no longer holds the view tree. The two calls must come in that order, and unbind may run only
 * once per binding.
 */
package com.fenlazo.buscommon;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.appwidget.NestedExpandaleListView;
import com.ruffian.library.RTextView;

public class MainHomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; a null value afterwards marks this
   * binding as spent.
   */
  private MainHomeFragment target;

  /**
   * Every lookup is required. If an id is absent from source, or the view there has another type,
   * the lookup throws and the fields after it stay unset.
   */
  public MainHomeFragment_ViewBinding(MainHomeFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tv_appname = Utils.findRequiredViewAsType(source, R.id.tv_appname, "field 'tv_appname'", TextView.class);
    target.ivGonggao = Utils.findRequiredViewAsType(source, R.id.iv_gonggao, "field 'ivGonggao'", RTextView.class);
    target.ivShishigongjiao = Utils.findRequiredViewAsType(source, R.id.iv_shishigongjiao, "field 'ivShishigongjiao'", RTextView.class);
    target.iv_agedman = Utils.findRequiredViewAsType(source, R.id.iv_agedman, "field 'iv_agedman'", RTextView.class);
    target.iv_xinkabanli = Utils.findRequiredViewAsType(source, R.id.iv_xinkabanli, "field 'iv_xinkabanli'", RTextView.class);
    target.ivMachongzhi = Utils.findRequiredViewAsType(source, R.id.iv_machongzhi, "field 'ivMachongzhi'", RTextView.class);
    target.iv_icchongzhi = Utils.findRequiredViewAsType(source, R.id.iv_icchongzhi, "field 'iv_icchongzhi'", RTextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.iv_center = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'iv_center'", ImageView.class);
    target.lv_busStation = Utils.findRequiredViewAsType(source, R.id.lv_busStation, "field 'lv_busStation'", NestedExpandaleListView.class);
  }

  @Override
  public void unbind() {
    MainHomeFragment target = this.target;
    // A second unbind finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tv_appname = null;
    target.ivGonggao = null;
    target.ivShishigongjiao = null;
    target.iv_agedman = null;
    target.iv_xinkabanli = null;
    target.ivMachongzhi = null;
    target.iv_icchongzhi = null;
    target.scrollview = null;
    target.iv_center = null;
    target.lv_busStation = null;
  }
}
