/*
 * Moves a header bar, the wrapped list and a footer bar together by changing one value, the
 * header's top margin. onInterceptTouchEvent records where a touch starts and, on a move, asks
 * isRefreshViewScroll whether the list is at an edge; if it is, the pull direction is set and the
 * gesture is taken. onTouchEvent then shifts the margin and updates the bar text. On release it
 * either starts a refresh through a listener or snaps back.
 */
package com.welnenia.afreerdp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

/**
 * Wraps a list (an AdapterView child given in the layout). Pulling down at the top of the list
 * calls the header listener, to reload; pulling up at its end calls the footer listener, to load
 * the next page. The bar stays open until the matching ...RefreshComplete() call.
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * mPullState keeps the last direction chosen in isRefreshViewScroll; onTouchEvent treats every
     * value other than PULL_DOWN_STATE as a pull up.
     */
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_UP_STATE = 2;

    private View mHeaderView;
    private View mFooterView;
    private AdapterView<?> mAdapterView;
    /**
     * Header and footer share this height. The header sits above the top edge by a negative top
     * margin; moving that margin shows the header (margin up to 0) or the footer (below -height).
     */
    private int mBarHeight;
    /**
     * Travel needed before a pull is taken, so taps and small movements stay with the list.
     */
    private int mTouchSlop;
    private int mLastMotionY;
    private int mPullState;
    /**
     * Set from the start of a refresh until the matching completion call; while it is set, no
     * gesture is intercepted and onTouchEvent consumes events without moving the bars.
     */
    private boolean mRefreshing;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBarHeight = getResources().getDimensionPixelSize(R.dimen.pulltorefresh_height);
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.pulltorefresh_bar, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        params.topMargin = -mBarHeight;
        addView(mHeaderView, params);
        setBarText(mHeaderView, "下拉刷新", false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added here rather than in the constructor so it comes after the children inflated from
        // the layout, which keeps the footer below the list.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.pulltorefresh_bar, this, false);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        setBarText(mFooterView, "上拉加载更多", false);
        // The last AdapterView child wins; with none, mAdapterView stays null and no pull is ever
        // taken.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                mAdapterView = (AdapterView<?>) getChildAt(i);
            }
        }
    }

    private void setBarText(View bar, String text, boolean refreshing) {
        ((TextView) bar.findViewById(R.id.pulltorefresh_text)).setText(text);
        bar.findViewById(R.id.pulltorefresh_progress).setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // mLastMotionY is not updated here, so deltaY is the whole travel since the down event
            // and a slow drag still passes the slop.
            return isRefreshViewScroll(y - mLastMotionY);
        }
        return false;
    }

    /**
     * Takes the gesture when the list is at its top and pulled down, or at its end and pulled up.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        if (mRefreshing || mAdapterView == null || Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        View first = mAdapterView.getChildAt(0);
        View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
        // The top counts as reached when the list has no rows, or when row 0 is shown with its top
        // not above the list's top padding.
        if (deltaY > 0 && mOnHeaderRefreshListener != null
                && (first == null || mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop())) {
            mPullState = PULL_DOWN_STATE;
            return true;
        }
        // The end counts as reached when the last adapter item is shown and its bottom lies within
        // the padded height, e.g. bottom 790 in a list 800 high with no padding.
        if (deltaY < 0 && mOnFooterRefreshListener != null && last != null
                && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                && last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
            mPullState = PULL_UP_STATE;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRefreshing) {
            return true;
        }
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the bar resists the pull.
                int topMargin = getHeaderTopMargin() + (y - mLastMotionY) / 2;
                mLastMotionY = y;
                if (mPullState == PULL_DOWN_STATE) {
                    // Clamped so that pushing back up never goes past rest and reveals the footer;
                    // at margin 0 the header is fully shown.
                    topMargin = Math.max(topMargin, -mBarHeight);
                    setBarText(mHeaderView, topMargin >= 0 ? "松开刷新" : "下拉刷新", false);
                } else {
                    topMargin = Math.min(topMargin, -mBarHeight);
                    // At -2 × height, which is -120 for a 60 px bar, the footer is fully shown.
                    setBarText(mFooterView, topMargin <= -2 * mBarHeight ? "松开加载" : "上拉加载更多", false);
                }
                setHeaderTopMargin(topMargin);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like release, so a cancelled pull past the threshold also
                // starts a refresh; short of the threshold, the bars return to rest.
                if (mPullState == PULL_DOWN_STATE && getHeaderTopMargin() >= 0) {
                    headerRefreshing();
                } else if (mPullState == PULL_UP_STATE && getHeaderTopMargin() <= -2 * mBarHeight) {
                    footerRefreshing();
                } else {
                    setHeaderTopMargin(-mBarHeight);
                }
                break;
        }
        return true;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private void headerRefreshing() {
        // Set before the listener runs, so a completion call made from inside the listener is not
        // undone.
        mRefreshing = true;
        setHeaderTopMargin(0);
        setBarText(mHeaderView, "正在刷新...", true);
        mOnHeaderRefreshListener.onHeaderRefresh(this);
    }

    private void footerRefreshing() {
        mRefreshing = true;
        setHeaderTopMargin(-2 * mBarHeight);
        setBarText(mFooterView, "正在加载...", true);
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mBarHeight);
        setBarText(mHeaderView, "下拉刷新", false);
        mRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mBarHeight);
        setBarText(mFooterView, "上拉加载更多", false);
        mRefreshing = false;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
