package com.evranex.android.widget.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A swipe-menu list that tells a pull-to-refresh layout when it may be pulled: down when at its
 * top, up when at its bottom. Either direction can be switched off.
 */
public class SwipeMenuPullableListView extends SwipeMenuListView implements Pullable {
	private boolean pullDown = true;
	private boolean pullUp = true;

	public SwipeMenuPullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullDown(boolean pullDown) {
		this.pullDown = pullDown;
	}

	public void setPullUp(boolean pullUp) {
		this.pullUp = pullUp;
	}

	/** Enabled, and empty or showing the first item with its top in view. */
	@Override
	public boolean canPullDown() {
		if (!pullDown) {
			return false;
		}
		View first = getChildAt(0);
		return getCount() == 0 || first == null
				|| (getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	/** Enabled, and empty or showing the last item with its bottom in view. */
	@Override
	public boolean canPullUp() {
		if (!pullUp) {
			return false;
		}
		View last = getChildAt(getChildCount() - 1);
		return getCount() == 0 || last == null
				|| (getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight());
	}
}
