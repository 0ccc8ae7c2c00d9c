/*
 * Binds AccoutSaftActivity's annotated view fields for ButterKnife. The constructor looks up each
 * of the eleven ids in the source view and assigns the result straight to the target's
 * package-private fields. unbind sets those same fields back to null and drops its reference to
 * the target.
 */
package com.welnenia.afreerdp.notarization.myFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenia.afreerdp.R;

public class AccoutSaftActivity_ViewBinding<T extends AccoutSaftActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AccoutSaftActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, naming the field in its message. A layout without one of these ids therefore
        // fails at bind time, not later when the field is used.
        target.authentication_details = Utils.findRequiredViewAsType(source, R.id.rel1, "field 'authentication_details'", RelativeLayout.class);
        target.phone_details = Utils.findRequiredViewAsType(source, R.id.phone_details, "field 'phone_details'", LinearLayout.class);
        target.email_details = Utils.findRequiredViewAsType(source, R.id.email_details, "field 'email_details'", LinearLayout.class);
        target.modify_password_details = Utils.findRequiredViewAsType(source, R.id.modify_password_details, "field 'modify_password_details'", LinearLayout.class);
        target.certificate_details = Utils.findRequiredViewAsType(source, R.id.certificate_details, "field 'certificate_details'", LinearLayout.class);
        target.rel_modifypassword = Utils.findRequiredViewAsType(source, R.id.rel_modifypassword, "field 'rel_modifypassword'", RelativeLayout.class);
        target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", TextView.class);
        target.Rel_email = Utils.findRequiredViewAsType(source, R.id.Rel_email, "field 'Rel_email'", RelativeLayout.class);
        target.email_num = Utils.findRequiredViewAsType(source, R.id.email_num, "field 'email_num'", TextView.class);
        target.touchID = Utils.findRequiredViewAsType(source, R.id.touchID, "field 'touchID'", TextView.class);
        target.img_switch = Utils.findRequiredViewAsType(source, R.id.img_switch, "field 'img_switch'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target reference is cleared at the end of unbind, so a second call lands here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.authentication_details = null;
        target.phone_details = null;
        target.email_details = null;
        target.modify_password_details = null;
        target.certificate_details = null;
        target.rel_modifypassword = null;
        target.phone_num = null;
        target.Rel_email = null;
        target.email_num = null;
        target.touchID = null;
        target.img_switch = null;

        this.target = null;
    }
}
