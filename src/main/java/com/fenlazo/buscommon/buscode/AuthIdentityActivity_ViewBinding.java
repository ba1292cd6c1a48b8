/*
 * Connects the activity's annotated fields to views from its layout and later clears them again.
 * Each field is looked up by id and type, and unbind then sets the fields and the stored target to
 * null.
 */
package com.fenlazo.buscommon.buscode;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlazo.buscommon.R;

public class AuthIdentityActivity_ViewBinding implements Unbinder {
    private AuthIdentityActivity target;

    public AuthIdentityActivity_ViewBinding(AuthIdentityActivity target) {
        // Uses the window's decor view as the root to search, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public AuthIdentityActivity_ViewBinding(AuthIdentityActivity target, View source) {
        this.target = target;

        // A missing view or a view of the wrong type fails at once, and the quoted field name
        // appears in the error message.
        target.btn_sendCode = Utils.findRequiredViewAsType(source, R.id.btn_sendCode, "field 'btn_sendCode'", Button.class);
        target.etIdNo = Utils.findRequiredViewAsType(source, R.id.et_idNo, "field 'etIdNo'", EditText.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.btnAuth = Utils.findRequiredViewAsType(source, R.id.btn_auth, "field 'btnAuth'", Button.class);
    }

    @Override
    public void unbind() {
        AuthIdentityActivity target = this.target;
        // Unbinding works only once; a second call throws because the target was already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_sendCode = null;
        target.etIdNo = null;
        target.etName = null;
        target.btnAuth = null;
    }
}
