/*
 * Connects the four views of one video query row to an ItemViewHolder and releases them again. The
 * constructor looks up each view by resource id inside the inflated row and stores it on the
 * target holder. unbind sets those fields and the kept target to null, so it may run only once per
 * binding.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenia.afreerdp.R;

public class VideoQueryAdapter$ItemViewHolder_ViewBinding<T extends VideoQueryAdapter.ItemViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public VideoQueryAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.call_state_img = Utils.findRequiredViewAsType(source, R.id.call_state_img, "field 'call_state_img'",
                ImageView.class);
        target.bid_NO_txt = Utils.findRequiredViewAsType(source, R.id.bid_NO_txt, "field 'bid_NO_txt'", TextView.class);
        target.notarization_matter_content_txt = Utils.findRequiredViewAsType(source, R.id.notarization_matter_content_txt, "field 'notarization_matter_content_txt'", TextView.class);
        // The layout id call_remote fills the field call_remote_layout. The quoted name is what
        // the lookup reports if the view is missing or has another type.
        target.call_remote_layout = Utils.findRequiredViewAsType(source, R.id.call_remote, "field 'call_remote_layout'",
                LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.call_state_img = null;
        target.bid_NO_txt = null;
        target.notarization_matter_content_txt = null;
        target.call_remote_layout = null;

        this.target = null;
    }
}
