/*
 * Maps a dialog gravity to its enter or exit animation resource.
 */
package com.welnenia.afreerdp.dialog;

import android.view.Gravity;

import com.welnenia.afreerdp.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Only Gravity.BOTTOM (slide) and Gravity.CENTER (fade) have animations; any other gravity,
     * e.g. Gravity.TOP, returns INVALID (-1), which callers must check before using it as a
     * resource id.
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resId;
        switch (gravity) {

            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;

            case Gravity.CENTER:
                resId = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
                break;

            default:
                resId = INVALID;
                break;
        }
        return resId;
    }

}
