/*
 * Robolectric tests of WebContentActivity, opened with the title and url extras. open() builds the
 * activity and caches its WebView, the WebView's client and the keep-out container, and finished()
 * then plays the WebView's end-of-load callbacks on those cached views, so open() must run first.
 * One test follows a first load, a pull to refresh and its second load; the other follows a failed
 * load, a tap on retry and a failure that arrives after the screen is gone.
 */
package com.torririo.android.zsdx.activity.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.client.PubData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WebContentActivityTest extends AppTestSupport {

	/**
	 * The same address is loaded and later passed to onPageFinished, so comparing it with
	 * getLastLoadedUrl shows which page the screen asked for.
	 */
	private final String url = PubData.ZSDX_BASE_URL + "help.html";
	private ActivityController<WebContentActivity> screen;
	private WebContentActivity web;
	private WebView view;
	private WebViewClient client;
	private ViewGroup keepOut;

	/** With the extras the 服务 tab puts. */
	private void open() {
		Intent intent = new Intent(context(), WebContentActivity.class).putExtra("title", "帮助").putExtra("url", url);
		screen = Robolectric.buildActivity(WebContentActivity.class, intent).setup();
		web = screen.get();
		view = web.findViewById(R.id.wv_web_comtent);
		client = shadowOf(view).getWebViewClient();
		keepOut = web.findViewById(R.id.keepOutView);
	}

	/** What the WebView reports when the page is done. */
	private void finished() {
		// Progress reaches 100 before onPageFinished, the order a real WebView reports in; idling
		// the main looper for 500 ms lets work the activity posts with a delay up to that long run
		// before the asserts.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		client.onPageFinished(view, url);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void loadsTheGivenPageAndRefreshes() {
		open();
		assertEquals("帮助", web.getActionBar().getTitle());
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// While the page loads, child 1 of the keep-out container is visible; after a successful
		// finish both child 0 (the retry view in the failure test) and child 1 are gone.
		assertEquals(View.VISIBLE, keepOut.getChildAt(1).getVisibility());
		finished();
		assertEquals(View.GONE, keepOut.getChildAt(0).getVisibility());
		assertEquals(View.GONE, keepOut.getChildAt(1).getVisibility());

		ViewGroup layout = web.findViewById(R.id.refresh_web_view);
		// Each pair is an action and a y coordinate, with x fixed at 100: down at 10, moves to 40
		// and 300, up at 300, a 290 px pull.
		int[][] pull = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_UP, 300 } };
		for (int[] e : pull) {
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		// Child 1 of the refresh layout is the header whose text moves from refreshing to
		// refreshed.
		TextView head = (TextView) layout.getChildAt(1);
		assertEquals("正在刷新...", head.getText().toString());
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_pb).getVisibility());
		finished();
		assertEquals("刷新成功", head.getText().toString());
	}

	@Test
	public void failedLoadShowsRetry() {
		open();
		// The error comes before finished(), so the finish that follows must leave the screen in
		// its failed state and not hide everything.
		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
		finished();
		View retry = keepOut.getChildAt(0);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, keepOut.getChildAt(1).getVisibility());
		assertEquals(web.getString(R.string.fail), ((TextView) web.findViewById(R.id.keepOutHint)).getText().toString());

		retry.performClick();
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertEquals(View.VISIBLE, keepOut.getChildAt(1).getVisibility());
		screen.pause().stop().destroy(); // the user leaves while the page still loads
		// Nothing is asserted after this; the test only needs these late callbacks on a destroyed
		// activity to run without throwing.
		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
		finished();
	}
}
