/*
 * Fills the four @BindView fields of BusCodeActivity by looking up their ids in a view tree, and
 * clears them again in unbind. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, so the layout must contain all four ids.
 */
package com.fenlazo.buscommon.buscode;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class BusCodeActivity_ViewBinding implements Unbinder {
    private BusCodeActivity target;

    public BusCodeActivity_ViewBinding(BusCodeActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run, as it
        // does in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    public BusCodeActivity_ViewBinding(BusCodeActivity target, View source) {
        this.target = target;

        target.btn_mycard = Utils.findRequiredViewAsType(source, R.id.btn_mycard, "field 'btn_mycard'", Button.class);
        target.btn_help = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'btn_help'", Button.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.iv_head_photo = Utils.findRequiredViewAsType(source, R.id.iv_head_photo, "field 'iv_head_photo'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        BusCodeActivity target = this.target;
        // Unbinding works only once, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_mycard = null;
        target.btn_help = null;
        target.tv_name = null;
        target.iv_head_photo = null;
    }
}
