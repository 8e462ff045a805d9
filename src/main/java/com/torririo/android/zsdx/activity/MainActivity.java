/*
 * Main screen hosting four bottom tabs in a FragmentTabHost, with a custom centred title and an
 * update check on creation. Tab titles, icons and fragment classes are parallel arrays matched by
 * index, and each title is also the tab's tag. The text and image views built for each tab go into
 * two static lists, which TabChangeListener reads by the same index to restyle tabs. Those lists
 * must therefore be filled in tab order.
 */
package com.torririo.android.zsdx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseFragmentActivity;
import com.torririo.android.zsdx.my.CourseListFragment;
import com.torririo.android.zsdx.my.MyCourseFragment;
import com.torririo.android.zsdx.my.MyFragment;
import com.torririo.android.zsdx.my.ServiceFragment;
import com.torririo.android.zsdx.update.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 * 
 */
public class MainActivity extends BaseFragmentActivity {

	/** 标签界面 图标 */
	private static final int[] tabIcons = { R.drawable.ic_tab_main_opt, R.drawable.ic_tab_choice,
			R.drawable.ic_tab_serve, R.drawable.ic_tab_my };
	/** 底部标签名称 */
	static final String[] tabTitles = new String[] { "首页", "选课", "服务", "我" };
	/** 标签文字列表 */
	static final List<TextView> tabTextViews = new ArrayList<TextView>();
	/**
	 * Holds each tab's icon view, in the same order as tabTextViews.
	 */
	static final List<ImageView> tabImageViews = new ArrayList<ImageView>();
	/** 页面容器 */
	private List<Class<?>> tabFragments = new ArrayList<Class<?>>();
	/** 上次按返回键的时间毫秒数（0：还没按过，第一次按返回键只提示） */
	private long lastBackPressTime = 0;

	/**
	 * 底部菜单标签
	 */
	private View createTabView(final int drawable, final String title) {
		// Each call appends to both static lists, so a call outside the tab loop would shift the
		// indexes TabChangeListener relies on.
		View view = getLayoutInflater().inflate(R.layout.menu_main, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.button_menu_img);
		TextView textView = (TextView) view.findViewById(R.id.button_menu_font);
		tabTextViews.add(textView);
		tabImageViews.add(imageView);
		imageView.setImageResource(drawable);
		textView.setText(title);
		return view;
	}

	private void initTabs() {
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.getTabWidget().setDividerDrawable(null);
		// 监听选中状态逻辑
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		// 界面对象
		tabFragments.add(MyCourseFragment.class);
		tabFragments.add(CourseListFragment.class);
		tabFragments.add(ServiceFragment.class);
		tabFragments.add(MyFragment.class);
		// Cleared before adding tabs so that a recreated activity does not keep views from an
		// earlier instance. Stale views would break the index match with tabTitles.
		tabTextViews.clear();
		tabImageViews.clear();
		for (int i = 0; i < tabTitles.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(tabIcons[i], tabTitles[i])),
					tabFragments.get(i), null);
			// Only the first tab's text is highlighted here, matching its highlighted icon; later
			// selection changes are styled by TabChangeListener.
			if (i == 0) {
				tabTextViews.get(i).setTextColor(getResources().getColor(R.color.bg_action_bar));
			}
		}
	}

	/**
	 * 初始化标题
	 */
	private void initActionBar() {
		android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.WRAP_CONTENT, android.app.ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView actionbarText = new TextView(this);
		actionbarText.setTextAppearance(this, R.style.TitleFont);
		actionbarText.setText(R.string.app_name);
		actionbarText.setGravity(Gravity.CENTER);
		getActionBar().setDisplayShowTitleEnabled(false);
		// 显示自定义标题视图
		getActionBar().setDisplayShowCustomEnabled(true);
		// 用来显示默认Logo的开关
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setCustomView(actionbarText, lp);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a press counts. Held-key repeats and key-up events go to
		// the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// 两次返回键间隔超过2秒时只提示，否则结束进程
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出知识导学！", Toast.LENGTH_LONG).show();
				lastBackPressTime = System.currentTimeMillis();
				// Returning without calling super keeps the default back handling from finishing
				// the activity.
				return false;
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initActionBar();
		initTabs();
		UpdateChecker.checkUpdate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清理磁盘和内存缓存
		DisplayImageUtils.clearMemoryCache(30);
		DisplayImageUtils.clearDiskCache();
	}
}
