/*
 * Fills the activity's @BindView fields from a root view and clears them again. The constructor
 * stores the activity, then resolves each id with findRequiredViewAsType, which requires a view of
 * the stated class. unbind nulls the same eleven fields and the stored activity, so it works only
 * once per binding.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class ICCardRechargeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses null to detect that the bindings were already cleared.
     */
    private ICCardRechargeActivity activity;

    public ICCardRechargeActivity_ViewBinding(ICCardRechargeActivity activity, View view) {
        this.activity = activity;
        // The quoted description names the field in the error raised when the id is absent or the
        // view has another type.
        activity.btnCheck = Utils.findRequiredViewAsType(view, R.id.btn_check, "field 'btnCheck'", Button.class);
        activity.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        activity.tvCardNumber = Utils.findRequiredViewAsType(view, R.id.tv_cardNumber, "field 'tvCardNumber'", TextView.class);
        activity.ivWeixinChoice = Utils.findRequiredViewAsType(view, R.id.iv_weixin_choice, "field 'ivWeixinChoice'", ImageView.class);
        activity.rlWeixinpay = Utils.findRequiredViewAsType(view, R.id.rl_weixinpay, "field 'rlWeixinpay'", RelativeLayout.class);
        activity.ivAlipayChoice = Utils.findRequiredViewAsType(view, R.id.iv_alipay_choice, "field 'ivAlipayChoice'", ImageView.class);
        activity.rlAlipay = Utils.findRequiredViewAsType(view, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
        activity.ivWeixinLogo = Utils.findRequiredViewAsType(view, R.id.iv_weixin_logo, "field 'ivWeixinLogo'", ImageView.class);
        activity.ivAlipayLogo = Utils.findRequiredViewAsType(view, R.id.iv_alipay_logo, "field 'ivAlipayLogo'", ImageView.class);
        activity.tvWeixin = Utils.findRequiredViewAsType(view, R.id.tv_weixin, "field 'tvWeixin'", TextView.class);
        activity.tvAlipay = Utils.findRequiredViewAsType(view, R.id.tv_alipay, "field 'tvAlipay'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the views are nulled through it.
        ICCardRechargeActivity activity = this.activity;
        if (activity == null) {
            // A second unbind call ends here, because the first one set the activity reference to
            // null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first means the instance no longer holds the activity after
        // unbinding.
        this.activity = null;

        activity.btnCheck = null;
        activity.tvName = null;
        activity.tvCardNumber = null;
        activity.ivWeixinChoice = null;
        activity.rlWeixinpay = null;
        activity.ivAlipayChoice = null;
        activity.rlAlipay = null;
        activity.ivWeixinLogo = null;
        activity.ivAlipayLogo = null;
        activity.tvWeixin = null;
        activity.tvAlipay = null;
    }
}
