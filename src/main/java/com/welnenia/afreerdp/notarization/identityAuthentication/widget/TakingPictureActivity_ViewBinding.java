/*
 * Binds the eight ButterKnife-annotated views of TakingPictureActivity. The constructor finds each
 * view by id in source and casts it to the field's type; unbind sets them all back to null and
 * releases the target.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenia.afreerdp.R;

public class TakingPictureActivity_ViewBinding<T extends TakingPictureActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TakingPictureActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type; the quoted field name appears in that error.
    target.click_front_img = Utils.findRequiredViewAsType(source, R.id.click_front_img, "field 'click_front_img'", ImageView.class);
    target.click_back_img = Utils.findRequiredViewAsType(source, R.id.click_back_img, "field 'click_back_img'", ImageView.class);
    target.ID_front = Utils.findRequiredViewAsType(source, R.id.ID_front, "field 'ID_front'", ImageView.class);
    target.ID_back = Utils.findRequiredViewAsType(source, R.id.ID_back, "field 'ID_back'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'linearLayout'", LinearLayout.class);
    target.show_front_context = Utils.findRequiredViewAsType(source, R.id.show_front_context, "field 'show_front_context'", TextView.class);
    target.show_back_context = Utils.findRequiredViewAsType(source, R.id.show_back_context, "field 'show_back_context'", TextView.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.click_front_img = null;
    target.click_back_img = null;
    target.ID_front = null;
    target.ID_back = null;
    target.linearLayout = null;
    target.show_front_context = null;
    target.show_back_context = null;
    target.next_btn = null;

    // Clearing target marks this binding as released, which the check above relies on.
    this.target = null;
  }
}
