/*
 * Wires the three views of VideoQueryActivity from a source view. The constructor looks up each
 * view by id and assigns it to the matching field; findRequiredViewAsType fails if a view is
 * missing or has another type. unbind clears the fields and the target reference, and throws if it
 * is called a second time.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenia.afreerdp.R;

public class VideoQueryActivity_ViewBinding<T extends VideoQueryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoQueryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.glSurfaceView = Utils.findRequiredViewAsType(source, R.id.glsur, "field 'glSurfaceView'", GLSurfaceView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_remote, "field 'imageView'", ImageView.class);
    target.phone_state_tag = Utils.findRequiredViewAsType(source, R.id.phone_state_tag, "field 'phone_state_tag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.glSurfaceView = null;

    target.imageView = null;
    target.phone_state_tag = null;

    this.target = null;
  }
}
