package com.evranex.android.widget.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;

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

	@Override
	public boolean canPullDown() {
		return pullDown && Pullable.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return pullUp && Pullable.atBottom(this);
	}
}
