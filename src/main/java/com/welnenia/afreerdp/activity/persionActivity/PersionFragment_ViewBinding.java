/*
 * Binds the five menu rows of PersionFragment to their layout views by id and clears them again.
 * The constructor fills each field from source. unbind sets each field to null and then drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenia.afreerdp.R;

public class PersionFragment_ViewBinding<T extends PersionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PersionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not a RelativeLayout; the quoted field
    // name is used in that error.
    target.accout_details = Utils.findRequiredViewAsType(source, R.id.rel1, "field 'accout_details'", RelativeLayout.class);
    target.setting_details = Utils.findRequiredViewAsType(source, R.id.rel_setting, "field 'setting_details'", RelativeLayout.class);
    target.problem_details = Utils.findRequiredViewAsType(source, R.id.rel3, "field 'problem_details'", RelativeLayout.class);
    target.feedback_details = Utils.findRequiredViewAsType(source, R.id.rel4, "field 'feedback_details'", RelativeLayout.class);
    target.service_phone_details = Utils.findRequiredViewAsType(source, R.id.rel5, "field 'service_phone_details'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.accout_details = null;
    target.setting_details = null;
    target.problem_details = null;
    target.feedback_details = null;
    target.service_phone_details = null;

    this.target = null;
  }
}
