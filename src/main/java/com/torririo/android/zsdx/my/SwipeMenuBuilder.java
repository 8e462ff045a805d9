/*
 * Builds the swipe menu for each row of the course list in MyCourseFragment. It records the menu
 * on the fragment and adds a "置顶" item and a "删除" item through the fragment's addMenuItem. For
 * logged-in users each item is 80 dp wide, converted to pixels; otherwise both are added with
 * width 0.
 */
package com.torririo.android.zsdx.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.torririo.android.utils.DensityUtils;
import com.torririo.android.zsdx.UserManager;

/**
 * 侧滑菜单生成
 * 
 */
class SwipeMenuBuilder implements SwipeMenuCreator {

	final MyCourseFragment fragment;

	SwipeMenuBuilder(MyCourseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu) {
		// Each call overwrites fragment.swipeMenu, so it refers to the most recently created menu.
		fragment.swipeMenu = menu;
		int width = DensityUtils.dp2px(fragment.getActivity(), 80);
		if (UserManager.isLoggedIn()) {
			// 创建置顶
			fragment.addMenuItem(menu, new ColorDrawable(Color.rgb(0xC8, 0xC7, 0xCC)), "置顶", width);
			// 创建删除
			fragment.addMenuItem(menu, new ColorDrawable(Color.rgb(0xfd, 0x3b, 0x31)), "删除", width);
		} else {
			// 创建置顶
			fragment.addMenuItem(menu, new ColorDrawable(Color.rgb(0xC8, 0xC7, 0xCC)), "置顶", 0);
			// 创建删除
			fragment.addMenuItem(menu, new ColorDrawable(Color.rgb(0xfd, 0x3b, 0x31)), "删除", 0);
		}

	}

}
