/*
 * Reacts to a finished system download by opening the downloaded file with the package installer.
 * If the download's row or local URI is missing, nothing is launched.
 */
package com.torririo.android.zsdx.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class SoftUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// A missing extra gives -1. No download has that id, so the query below returns no
			// row.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Intent install = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed to start an activity from a receiver's Context, which is not an
			// Activity.
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
			Cursor c = dm.query(query);
			// 下载被取消时查询结果为空
			if (c.moveToFirst()) {
				String localUri = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// COLUMN_LOCAL_URI can be null or empty when the file is absent. Only a non-empty
				// value is handed to the installer.
				if (localUri != null && !localUri.equals("")) {
					// COLUMN_LOCAL_URI 已是完整的 URI
					install.setDataAndType(Uri.parse(localUri),
							"application/vnd.android.package-archive");
					context.getApplicationContext().startActivity(install);
				}
			}
			// The cursor is closed whether or not a row was found.
			c.close();
		}
	}
}
