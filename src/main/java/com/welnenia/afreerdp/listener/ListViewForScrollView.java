package com.welnenia.afreerdp.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list for use inside a ScrollView: it is as tall as all its rows, so the ScrollView scrolls
 * them and the list itself never does.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height no list reaches, so every row is measured and shown.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
