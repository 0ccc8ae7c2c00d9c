/*
 * Checks that PullToRefreshView calls the header-refresh listener once per completed pull, and not
 * again while a refresh is pending. The view is built in code around a ListView and fed synthetic
 * touch events the way a parent would route them.
 */
package com.welnenia.afreerdp.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
    private int refreshes;

    /**
     * A down at y=0 and a move to 400 go through interception. The move to 800 and the up reach
     * onTouchEvent only when the view claimed the gesture.
     */
    private void pullDown(PullToRefreshView view) {
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        if (view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0))) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 800, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 800, 0));
        }
    }

    @Test
    public void pullDownCallsTheHeaderListenerOncePerRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshView view = new PullToRefreshView(activity, null);
        view.addView(new ListView(activity));
        // Called by hand because a view built in code is never inflated, so the framework does not
        // call it.
        view.onFinishInflate();
        view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView v) {
                refreshes++;
            }
        });
        pullDown(view);
        // Still refreshing: a second pull waits for onHeaderRefreshComplete.
        pullDown(view);
        assertEquals(1, refreshes);
        // Clears the refreshing state; the next pull counts again, raising the total from 1 to 2.
        view.onHeaderRefreshComplete();
        pullDown(view);
        assertEquals(2, refreshes);
    }
}
