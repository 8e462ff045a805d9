/*
 * Tests of the user centre, reached by logging in and tapping the user row on the 我 tab. It shows
 * the stored profile, picks a gender in a single-choice dialog, saves edits through an options
 * menu item and logs out after a confirmation. save() runs that item and waits only when a
 * progress dialog appeared, since a profile with no edits is refused with a toast and no request.
 * Saved changes are checked in the updateMyinfo request, the stored user and the name shown on
 * MainActivity.
 */
package com.torririo.android.zsdx.activity.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCententActivityTest extends LoginSupport {

	/** Taps 保存 (group 0, id 0) and waits for the answer when a request goes out. */
	private static void save(UserCententActivity centre) {
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		// Runs the menu item with id 0 as if the user chose it; the second argument is the flags.
		shadowOf(centre).getOptionsMenu().performIdentifierAction(0, 0);
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		// Comparing with the dialog seen before tells a newly shown progress dialog from an older
		// one; without a new one there is nothing to wait for.
		if (progress != before) {
			waitUntil(() -> !progress.isShowing());
		}
	}

	private static AlertDialog genders(UserCententActivity centre) {
		centre.findViewById(R.id.tv_gender).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void showsProfileChoosesGenderAndSaves() {
		loggedIn();
		UserCententActivity centre = tapUser(UserCententActivity.class);
		assertEquals("张明", text(centre, R.id.tv_name));
		assertEquals("男", text(centre, R.id.tv_gender));
		assertEquals("13800000001", text(centre, R.id.tv_phone));
		assertEquals("zhangming@mail.example", text(centre, R.id.et_email));
		save(centre);
		assertEquals("你没有对个人信息进行修改，不需要进行保存", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("updateMyinfo").isEmpty());

		// Each call to genders taps the field again and opens a fresh dialog; position 0 is
		// checked for 男.
		assertEquals(0, genders(centre).getListView().getCheckedItemPosition());
		// Item 1 is 女, and it is checked the next time the dialog opens.
		shadowOf(genders(centre)).clickOnItem(1);
		assertEquals("女", text(centre, R.id.tv_gender));
		assertEquals(1, genders(centre).getListView().getCheckedItemPosition());
		((EditText) centre.findViewById(R.id.tv_name)).setText("张小明");
		save(centre);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonNode sent = server.received("updateMyinfo").get(0);
		// The request sends 1 for 女 and the new name, and the stored user gets sex 1.
		assertEquals(1, sent.path("userSex").asInt());
		assertEquals("张小明", sent.path("userTrueName").asText());
		assertEquals(1, DatabaseHelper.getUserDao().queryForAll().get(0).getUserSex());
		assertEquals("张小明", text(main, R.id.tv_my_name));
		// After a successful save the save item is hidden.
		assertFalse(shadowOf(centre).getOptionsMenu().findItem(0).isVisible());
	}

	@Test
	public void aUserWithoutPhoneSavesOtherChanges() {
		loggedIn();
		User user = DatabaseHelper.getUserDao().queryForAll().get(0);
		// The phone is removed from the stored user before the centre opens, so the screen loads a
		// profile without one.
		user.setUserPhone(null);
		DatabaseHelper.getUserDao().update(user);
		UserCententActivity centre = tapUser(UserCententActivity.class);
		((EditText) centre.findViewById(R.id.et_email)).setText("zm@mail.example");
		save(centre);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutForgetsTheUser() {
		loggedIn();
		UserCententActivity centre = tapUser(UserCententActivity.class);
		centre.findViewById(R.id.rlly_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted; idling runs it, after which the latest dialog is
		// the progress dialog to wait on.
		idle();
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(centre.isFinishing());
		assertEquals("u1001", server.received("userLogout").get(0).path("userId").asText());
		assertFalse(UserManager.isLoggedIn());
		// Logging out deletes the stored user and shows the login text on the 我 tab again.
		assertEquals(0, DatabaseHelper.getUserDao().countOf());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
	}
}
