package com.torririo.android.zsdx.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.MainActivity;
import com.torririo.android.zsdx.my.MyFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The user's way in: MainActivity's 我 tab, its user row, LoginActivity. */
abstract class LoginSupport extends AppTestSupport {

	MainActivity main;
	MyFragment me;

	void meTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idle();
		me = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("我");
	}

	/** Taps the 我 tab's user row and starts the screen it asks for. */
	<T extends Activity> T tapUser(Class<T> expected) {
		me.getView().findViewById(R.id.rlyt_user_information).performClick();
		return started(main, expected);
	}

	static <T extends Activity> T started(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Fills the fields, taps the button and waits for the progress dialog to close. */
	static void submit(Activity screen, int button, int[] fields, String... texts) {
		for (int i = 0; i < fields.length; i++) {
			((EditText) screen.findViewById(fields[i])).setText(texts[i]);
		}
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		if (progress != before) {
			waitUntil(() -> !progress.isShowing());
		}
	}

	static LoginActivity login(LoginActivity login, String phone, String password) {
		submit(login, R.id.btn_user_login, new int[] { R.id.edit_username, R.id.edit_password }, phone, password);
		return login;
	}

	/** Logs in through the 我 tab as the user whose password is set. */
	void loggedIn() {
		meTab();
		assertTrue(login(tapUser(LoginActivity.class), "13800000001", "study2024").isFinishing());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
