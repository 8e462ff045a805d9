// Stand-in for com.baoyz.swipemenulistview, written for this project.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a {@link SwipeMenuListView}: the adapter's row view at the row's full width, with the
 * row's menu (a horizontal strip of TextViews) laid out just right of it. Scrolling the row to the
 * left by the menu's width reveals the menu.
 */
final class SwipeMenuRow extends ViewGroup {
	final SwipeMenu menu;
	/** Position in the adapter given to setAdapter that this row currently shows. */
	int position = -1;
	private final LinearLayout menuView;
	private View content;

	SwipeMenuRow(Context context, SwipeMenu menu, final SwipeMenuListView list) {
		super(context);
		this.menu = menu;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(menuView);
		refreshMenu(list);
	}

	View getContent() {
		return content;
	}

	/** Shows the adapter's view for the given position; a row reused for another position closes. */
	void bind(int position, View newContent, SwipeMenuListView list) {
		if (newContent != content) {
			if (content != null) {
				removeView(content);
			}
			content = newContent;
			addView(content, 0);
		}
		if (this.position != position) {
			close();
		}
		this.position = position;
		refreshMenu(list);
	}

	/** Copies the menu items' current settings (they may change after creation) onto the item views. */
	private void refreshMenu(final SwipeMenuListView list) {
		List<SwipeMenuItem> items = menu.getMenuItems();
		while (menuView.getChildCount() > items.size()) {
			menuView.removeViewAt(menuView.getChildCount() - 1);
		}
		while (menuView.getChildCount() < items.size()) {
			final int index = menuView.getChildCount();
			TextView itemView = new TextView(getContext());
			itemView.setGravity(Gravity.CENTER);
			itemView.setSingleLine(true);
			itemView.setOnClickListener(v -> list.onMenuItemClicked(this, index));
			menuView.addView(itemView);
		}
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView itemView = (TextView) menuView.getChildAt(i);
			itemView.setText(item.getTitle());
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			itemView.setTextColor(item.getTitleColor());
			itemView.setBackground(item.getBackground());
			int width = Math.max(0, item.getWidth());
			itemView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			itemView.setVisibility(width > 0 ? VISIBLE : GONE);
		}
		if (getScrollX() > menuWidth()) {
			open(); // the menu shrank while open
		}
	}

	int menuWidth() {
		int width = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			width += Math.max(0, item.getWidth());
		}
		return width;
	}

	boolean isOpen() {
		return getScrollX() > 0;
	}

	void open() {
		scrollTo(menuWidth(), 0);
	}

	void close() {
		scrollTo(0, 0);
	}

	/** Follows a finger: shows {@code offset} px of the menu, within [0, menu width]. */
	void dragTo(int offset) {
		scrollTo(Math.max(0, Math.min(offset, menuWidth())), 0);
	}

	/** Whether x (in the list's coordinates) lies over the visible part of this row's menu. */
	boolean isOverMenu(float x) {
		return x >= getLeft() + getWidth() - getScrollX();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = content.getLayoutParams();
		int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
		int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), contentHeightSpec);
			width = content.getMeasuredWidth();
		} else {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
		}
		int rowHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, rowHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		content.layout(0, 0, width, height);
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
	}
}
