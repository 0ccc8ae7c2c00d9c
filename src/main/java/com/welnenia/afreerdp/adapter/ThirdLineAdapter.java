package com.welnenia.afreerdp.adapter;

import android.content.Context;

import com.welnenia.afreerdp.R;

/**
 * Third row of the home grid, in the order the home screen's click handler switches on: 0 proof,
 * 1 foreign notarization (in development).
 */
public class ThirdLineAdapter extends FirstlineAdapter {

    public ThirdLineAdapter(Context context) {
        super(context, new int[]{R.drawable.home_grid_card, R.drawable.home_grid_foreign}, new String[]{"出证", "涉外公证"});
    }
}
