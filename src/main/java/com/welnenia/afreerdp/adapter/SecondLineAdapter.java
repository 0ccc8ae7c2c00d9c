package com.welnenia.afreerdp.adapter;

import android.content.Context;

import com.welnenia.afreerdp.R;

/**
 * Second row of the home grid, in the order the home screen's click handler switches on: 0 e-mail
 * (in development), 1 location, 2 video inquiry.
 */
public class SecondLineAdapter extends FirstlineAdapter {

    public SecondLineAdapter(Context context) {
        super(context, new int[]{R.drawable.home_grid_email, R.drawable.home_grid_location, R.drawable.home_grid_videoquery},
                new String[]{"邮件存证", "定位存证", "视频询问"});
    }
}
