package com.torririo.android.zsdx.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.base.BaseFragment;
import com.torririo.android.zsdx.activity.MainActivity;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.User;
import com.evranex.android.widget.view.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the course screens' tests. */
public abstract class CourseScreens extends AppTestSupport {

	/** Logs u1001 in as LoginActivity.saveUserAndLogin stores it. */
	protected static void logIn() {
		User user = new User();
		user.setUserId("u1001");
		user.setUserPhone("13800000001");
		DatabaseHelper.getUserDao().create(user);
		UserManager.setUserId("u1001");
	}

	protected MainActivity main;
	protected ListView list;

	/** MainActivity on the given tab (0 首页, 1 选课) once the list with this id has had its first load. */
	protected void start(int tab, int listId) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		idle();
		list = main.findViewById(listId);
		ViewGroup keepOut = main.findViewById(R.id.keepOutView);
		waitUntil(() -> keepOut.getChildAt(1).getVisibility() == View.GONE && loaded(main));
	}

	/** Whether every tab fragment of the screen has finished its background load. */
	public static boolean loaded(FragmentActivity screen) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			try {
				Field field = BaseFragment.class.getDeclaredField("task");
				field.setAccessible(true);
				AsyncTask<?, ?, ?> task = fragment instanceof BaseFragment ? (AsyncTask<?, ?, ?>) field.get(fragment) : null;
				if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
					return false;
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		return true;
	}

	/** The next activity of that type started from this one (others, e.g. the update offer, skipped), or null. */
	protected static Intent started(Activity from, Class<?> type) {
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		return null;
	}

	protected static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 480);
	}

	/** Titles of the rows shown, top to bottom. */
	protected static List<String> titles(ListView list) {
		layout(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_book_title)).getText().toString());
		}
		return out;
	}

	/** A finger drag on the view from (x, y) by (dx, dy). */
	protected static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float sx = Math.signum(dx) * 20, sy = Math.signum(dy) * 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + sx, y + sy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Pulls the list down (dy > 0) at its top or up at its end; returns what the layout shows once done. */
	protected String pull(int dy) {
		PullToRefreshLayout layout = (PullToRefreshLayout) list.getParent();
		TextView tip = (TextView) layout.getChildAt(dy > 0 ? 1 : 2);
		layout(layout);
		list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
		layout(layout);
		drag(layout, 160, 200, 0, dy);
		waitUntil(() -> !tip.getText().toString().startsWith("正在"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return tip.getText().toString();
	}

	/** Taps the swipe-menu item with this title in the row shown at position. */
	protected static void menu(ListView list, int position, String title) {
		layout(list);
		find(list.getChildAt(position), title).performClick();
	}

	/** Taps the button with this text on the dialog shown last. */
	protected static void press(String text) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
	}

	/** Whether the dialog shown last holds this text. */
	protected static boolean dialogShows(String text) {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
	}

	protected static TextView find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
