/*
 * Wires the views of an ICCardApplyActivity layout into that activity's fields and clears them
 * again later. The constructor looks up each view in the given root by resource id and casts it to
 * the field's widget type, so the target's fields are usable only after construction. unbind nulls
 * the same sixteen fields and may run only once per binding. The views cover the two spinners, the
 * next button, two picture slots, three text inputs and two payment option rows with their marks,
 * labels and logos.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class ICCardApplyActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity; it is null after unbind, which is how a repeat
   * call is detected.
   */
  private ICCardApplyActivity target;

  /**
   * source is the root view to search. Each lookup throws if the id is absent or the view is not
   * of the requested class, and the quoted field name goes into the message, so a layout missing
   * any of these ids fails here rather than at first use.
   */
  public ICCardApplyActivity_ViewBinding(ICCardApplyActivity target, View source) {
    this.target = target;

    target.sp_site = Utils.findRequiredViewAsType(source, R.id.sp_site, "field 'sp_site'", Spinner.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.iv_pic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic1, "field 'iv_pic1'", ImageView.class);
    target.iv_pic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic2, "field 'iv_pic2'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etIdNo = Utils.findRequiredViewAsType(source, R.id.et_idNo, "field 'etIdNo'", EditText.class);
    target.ivWeixinChoice = Utils.findRequiredViewAsType(source, R.id.iv_weixin_choice, "field 'ivWeixinChoice'", ImageView.class);
    target.rlWeixinpay = Utils.findRequiredViewAsType(source, R.id.rl_weixinpay, "field 'rlWeixinpay'", RelativeLayout.class);
    target.ivAlipayChoice = Utils.findRequiredViewAsType(source, R.id.iv_alipay_choice, "field 'ivAlipayChoice'", ImageView.class);
    target.rlAlipay = Utils.findRequiredViewAsType(source, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
    target.spCardType = Utils.findRequiredViewAsType(source, R.id.sp_cardType, "field 'spCardType'", Spinner.class);
    target.tvWeixinpayText = Utils.findRequiredViewAsType(source, R.id.tv_weixinpay_text, "field 'tvWeixinpayText'", TextView.class);
    target.tvAlipayText = Utils.findRequiredViewAsType(source, R.id.tv_alipay_text, "field 'tvAlipayText'", TextView.class);
    target.ivWeixinLogo = Utils.findRequiredViewAsType(source, R.id.iv_weixin_logo, "field 'ivWeixinLogo'", ImageView.class);
    target.ivAlipayLogo = Utils.findRequiredViewAsType(source, R.id.iv_alipay_logo, "field 'ivAlipayLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ICCardApplyActivity target = this.target;
    // A second unbind call fails loudly instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer keeps the activity reachable.
    this.target = null;

    // Nulling each field drops the view references, so the activity must not touch these fields
    // after unbind.
    target.sp_site = null;
    target.btn_next = null;
    target.iv_pic1 = null;
    target.iv_pic2 = null;
    target.etName = null;
    target.etPhone = null;
    target.etIdNo = null;
    target.ivWeixinChoice = null;
    target.rlWeixinpay = null;
    target.ivAlipayChoice = null;
    target.rlAlipay = null;
    target.spCardType = null;
    target.tvWeixinpayText = null;
    target.tvAlipayText = null;
    target.ivWeixinLogo = null;
    target.ivAlipayLogo = null;
  }
}
