/*
 * Launches the start screen, follows its hand-over to MainActivity, waits until the course list
 * has rows, then prints the server address, app name, tab titles and each row's visible texts. It
 * asserts nothing; the printout shows what the screen holds.
 */
package com.torririo.android.zsdx.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric against the course
 * server stand-in, lets GuideActivity hand over to MainActivity and prints what the screen shows.
 */
public class StartApp extends AppTestSupport {

	@Test
	public void start() {
		System.out.println("course server: " + server.baseUrl());
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// The next activity starts only after posted work runs, so the main looper is run until it
		// appears.
		waitUntil(() -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
		// MainActivity is built from the intent the start screen sent, as the system would build
		// it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		ListView list = main.findViewById(R.id.smlvMainCourse);
		// The list fills later, so the wait ends once it has rows; waitUntil fails after 10 s.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		System.out.println("screen: " + main.getClass().getSimpleName() + " (" + main.getString(R.string.app_name) + ")");
		StringBuilder tabs = new StringBuilder();
		for (TextView tab : MainActivity.tabTextViews) {
			tabs.append(' ').append(tab.getText());
		}
		System.out.println("tabs:" + tabs);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println("row " + i + ": " + texts(adapter.getView(i, null, list)));
		}
	}

	/**
	 * Walks the view tree depth-first and joins the text of each TextView that is itself visible
	 * and non-empty with " | "; other leaves add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return view.getVisibility() == View.VISIBLE && text.length() > 0 ? text + " | " : "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
