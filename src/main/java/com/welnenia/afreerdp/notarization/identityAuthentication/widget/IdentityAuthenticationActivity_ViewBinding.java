/*
 * Binds the three form views of IdentityAuthenticationActivity and releases them again: the
 * constructor looks each id up in source and assigns it to the target's field, failing with the
 * quoted field name if a view is missing or of the wrong type, and unbind nulls those fields.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenia.afreerdp.R;

public class IdentityAuthenticationActivity_ViewBinding<T extends IdentityAuthenticationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public IdentityAuthenticationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.name_edt = Utils.findRequiredViewAsType(source, R.id.name_edt, "field 'name_edt'", EditText.class);
    target.IDNO_edt = Utils.findRequiredViewAsType(source, R.id.ID_edt, "field 'IDNO_edt'", EditText.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name_edt = null;
    target.IDNO_edt = null;
    target.next_btn = null;

    this.target = null;
  }
}
