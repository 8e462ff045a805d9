/*
 * Builds each row's swipe menu with two items through the activity's addSwipeMenuItem: an orange
 * re-download item first, then a red delete item. Their widths of 120 dp and 80 dp are converted
 * to pixels by DensityUtils so they scale with screen density.
 */
package com.torririo.android.zsdx.activity.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.torririo.android.utils.DensityUtils;

class SwipeMenuBuilder implements SwipeMenuCreator {
	final DownLoadCourseActivity activity;

	SwipeMenuBuilder(DownLoadCourseActivity activity) {
		this.activity = activity;
	}

	public void create(SwipeMenu menu) {
		activity.addSwipeMenuItem(menu,
				new ColorDrawable(Color.rgb(0xFF, 0x9D, 0x00)), "重新下载",
				DensityUtils.dp2px(activity.getApplicationContext(), 120.0f));
		activity.addSwipeMenuItem(menu,
				new ColorDrawable(Color.rgb(0xFD, 0x3B, 0x31)), "删除",
				DensityUtils.dp2px(activity.getApplicationContext(), 80.0f));
	}
}
