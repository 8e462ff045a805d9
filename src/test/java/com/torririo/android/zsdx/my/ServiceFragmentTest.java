/*
 * Opens MainActivity on the 服务 tab and taps its search, Q&A and help rows in turn, checking that
 * each tap starts the matching activity. The help row also hands WebContentActivity the title 帮助
 * and the server's help.html URL.
 */
package com.torririo.android.zsdx.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.MainActivity;
import com.torririo.android.zsdx.activity.content.WebContentActivity;
import com.torririo.android.zsdx.activity.serve.QuestionAndAnsweringActivity;
import com.torririo.android.zsdx.activity.serve.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceFragmentTest extends AppTestSupport {

	@Test
	public void serviceTabOpensSearchQaAndHelp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("服务").getView();
		// opened and rows are parallel arrays: the i-th row must start the i-th class. Only the
		// last intent, the help one, is checked for extras.
		Class<?>[] opened = { SearchActivity.class, QuestionAndAnsweringActivity.class, WebContentActivity.class };
		int[] rows = { R.id.llyt_search, R.id.llyt_qa, R.id.llyt_web };
		Intent started = null;
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			started = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i].getName(), started.getComponent().getClassName());
		}
		assertEquals("帮助", started.getStringExtra("title"));
		assertEquals(server.baseUrl() + "help.html", started.getStringExtra("url"));
	}
}
