/*
 * A LinearLayout of point views inflated from item_point, of which at most one is marked selected.
 * init builds the points and select moves the mark.
 */
package com.welnenia.afreerdp.liveness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welnenia.afreerdp.R;

public class PointSelectorView extends LinearLayout {

	// 当前选中的位置，-1 表示未选中
	private int mCurrentPosition = -1;

	public PointSelectorView(Context context) {
		super(context);
	}

	public PointSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A count below 1 is ignored and keeps the current points. Otherwise the children are rebuilt
	 * and the selection is cleared.
	 */
	public void init(int count) {
		if (count < 1) {
			return;
		}

		removeAllViews();// remove
		for (int i = 0; i < count; i++) {
			addView(createPointView());
		}
		mCurrentPosition = -1;
	}

	private View createPointView() {

		return View.inflate(getContext(), R.layout.item_point, null);
	}

	/**
	 * The position must be below the number of points made by init. For example, after select(2),
	 * select(0) unselects child 2 and selects child 0. A negative position, or the current one,
	 * does nothing.
	 */
	public void select(int position) {
		if (position < 0 || mCurrentPosition == position) {
			return;
		}

		if (mCurrentPosition > -1) {
			View childAt = getChildAt(mCurrentPosition);
			childAt.setSelected(false);
		}
		getChildAt(position).setSelected(true);
		mCurrentPosition = position;
	}
}
