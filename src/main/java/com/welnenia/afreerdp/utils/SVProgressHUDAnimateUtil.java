/*
 * Maps a gravity value to the slide or fade animation resource used to show or hide a progress
 * view.
 */
package com.welnenia.afreerdp.utils;

import android.view.Gravity;

import com.welnenia.afreerdp.R;

public class SVProgressHUDAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Only exact TOP, CENTER or BOTTOM values match. A combined value such as TOP |
     * CENTER_HORIZONTAL, or any other value, returns INVALID (-1), which callers must check before
     * loading a resource.
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int anim = INVALID;
        switch (gravity) {
            case Gravity.TOP:
                anim = isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
                break;
            case Gravity.CENTER:
                anim = isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                break;


            case Gravity.BOTTOM:
                anim = isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
                break;

        }

        return anim;
    }


}
