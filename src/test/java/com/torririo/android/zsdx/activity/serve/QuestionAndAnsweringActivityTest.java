/*
 * Checks that the question and answer screen shows five rows, each reading 测试, once the main
 * looper has run.
 */
package com.torririo.android.zsdx.activity.serve;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuestionAndAnsweringActivityTest extends AppTestSupport {

	@Test
	public void showsItsList() {
		QuestionAndAnsweringActivity qa = Robolectric.buildActivity(QuestionAndAnsweringActivity.class).setup().get();
		ListView list = qa.findViewById(R.id.list_view);
		idle();
		// getChildCount counts only rows that have been laid out, so idle must run before it.
		assertEquals(5, list.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals("测试", ((TextView) list.getChildAt(i)).getText().toString());
		}
	}
}
