/*
 * Checks the main screen's four tabs and its back-key exit: the titles in order; for the chosen
 * tab the highlight text color and the _opt icon, the plain ones for the rest; then that a first
 * back press only shows a toast and a second kills the process. Tab views are read from
 * MainActivity's static tabTextViews and tabImageViews lists.
 */
package com.torririo.android.zsdx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

	/**
	 * Tab icons by position; CHOSEN holds the highlighted form of each tab's icon.
	 */
	private static final int[] PLAIN = { R.drawable.ic_tab_main, R.drawable.ic_tab_choice, R.drawable.ic_tab_serve, R.drawable.ic_tab_my };
	private static final int[] CHOSEN = { R.drawable.ic_tab_main_opt, R.drawable.ic_tab_choice_opt, R.drawable.ic_tab_serve_opt,
			R.drawable.ic_tab_my_opt };

	private static void assertChosen(MainActivity main, int chosen) {
		for (int i = 0; i < 4; i++) {
			int color = main.getResources().getColor(i == chosen ? R.color.bg_action_bar : R.color.font_second);
			assertEquals(color, MainActivity.tabTextViews.get(i).getCurrentTextColor());
			// Robolectric records the resource a drawable was created from, which is how the icon
			// is identified.
			int icon = shadowOf(MainActivity.tabImageViews.get(i).getDrawable()).getCreatedFromResId();
			assertEquals((i == chosen ? CHOSEN : PLAIN)[i], icon);
		}
	}

	private static boolean back(MainActivity main) {
		// Sends only the key-down event; the result tells whether the activity consumed it.
		return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void mainScreenShowsFourTabsAndQuitsOnSecondBack() {
		Intent start = new Intent(context(), MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			titles.append(MainActivity.tabTextViews.get(i).getText());
		}
		assertEquals("首页选课服务我", titles.toString());
		assertChosen(main, 0);
		FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
		tabHost.setCurrentTab(3);
		assertChosen(main, 3);
		tabHost.setCurrentTab(1);
		assertChosen(main, 1);

		// a first back press, even right after the screen opens, only warns; a second within 2 s quits
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, start).create().get();
		assertFalse(back(opened));
		assertEquals("再按一次退出知识导学！", ShadowToast.getTextOfLatestToast());
		// Robolectric records a process kill instead of performing it, so wasKilled shows whether
		// the app quit.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back(opened);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
