/*
 * Checks the update path. At start, MainActivity compares the server's latest version with the
 * app's and, when the server's is newer, starts DownloadAppActivity with the apk URL. Confirming
 * queues the apk in DownloadManager to the downloads directory and finishes the screen. The
 * completion broadcast for that id makes SoftUpdateReceiver start an install intent for the file.
 * The same version only shows a toast, no SD card blocks the download, and a completion for an
 * unknown id opens nothing.
 */
package com.torririo.android.zsdx.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.DownloadAppActivity;
import com.torririo.android.zsdx.activity.MainActivity;
import com.torririo.android.zsdx.activity.my.AboutActivity;
import com.torririo.android.zsdx.receiver.SoftUpdateReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckerTest extends AppTestSupport {

	private static DownloadManager downloads() {
		return (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * The completion broadcast DownloadManager sends, carrying the download id.
	 */
	private static Intent completed(long id) {
		return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The offer the app makes at start when the server has a newer version (2 against the app's 1). */
	private static Intent offerAtStart() {
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup().get();
		Intent[] offer = new Intent[1];
		// Each check takes one started intent off the queue and skips it, until one is
		// DownloadAppActivity.
		waitUntil(() -> (offer[0] = shadowOf(main).getNextStartedActivity()) != null
				&& offer[0].getComponent().getClassName().equals(DownloadAppActivity.class.getName()));
		return offer[0];
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() {
		Intent offer = offerAtStart();
		String url = server.baseUrl() + "download/learning-2.apk";
		assertEquals(url, offer.getStringExtra("url"));
		Activity download = Robolectric.buildActivity(DownloadAppActivity.class, offer).setup().get();
		download.findViewById(R.id.btn_confirm).performClick();
		assertTrue(download.isFinishing());

		// The shadow DownloadManager lists the queued request: COLUMN_URI is the source and
		// COLUMN_LOCAL_URI the destination file.
		Cursor queued = downloads().query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		assertEquals(url, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
		String file = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		assertTrue(file, file.endsWith(Environment.DIRECTORY_DOWNLOADS + "/learning-2.apk"));
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));

		Intent done = completed(id);
		assertTrue(app().getReceiversForIntent(done).stream().anyMatch(r -> r instanceof SoftUpdateReceiver));
		context().sendBroadcast(done);
		idle();
		// The install is started from the application context rather than an activity, which is
		// why FLAG_ACTIVITY_NEW_TASK must be set.
		Intent install = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file, install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void sameVersionIsNotOffered() {
		// The server's version 1 equals the app's, so checkUpdate only closes the dialog and shows
		// a toast, starting nothing.
		server.setLatestVersion(1);
		Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ProgressDialog dialog = new ProgressDialog(host);
		dialog.show();
		UpdateChecker.checkUpdate(host, dialog);
		waitUntil(() -> !dialog.isShowing());
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void noDownloadWithoutSdCardOrForAnUnknownDownload() {
		Intent offer = offerAtStart();
		// Storage is removed after the offer has been made, so confirming only shows a toast, the
		// screen stays open and nothing is queued; cancel then finishes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity download = Robolectric.buildActivity(DownloadAppActivity.class, offer).setup().get();
		download.findViewById(R.id.btn_confirm).performClick();
		assertEquals("SD卡不可用，请检查SD卡是否正确安装！", ShadowToast.getTextOfLatestToast());
		assertFalse(download.isFinishing());
		assertFalse(downloads().query(new DownloadManager.Query()).moveToFirst());
		download.findViewById(R.id.btn_cancel).performClick();
		assertTrue(download.isFinishing());
		assertFalse(downloads().query(new DownloadManager.Query()).moveToFirst());

		// a completion for a download that is gone (cancelled) opens nothing
		context().sendBroadcast(completed(4711));
		idle();
		assertNull(app().getNextStartedActivity());
	}
}
