/*
 * Drives the activity's thin progress bar from WebChromeClient reports: 0 shows the bar, 100 hides
 * it, and any value in between becomes its progress.
 */
package com.torririo.android.zsdx.activity.content;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final WebContentActivity webContentActivity;

	ProgressChromeClient(WebContentActivity webContentActivity) {
		this.webContentActivity = webContentActivity;
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		super.onProgressChanged(webView, progress);
		if (webContentActivity.progressBar != null) {
			// At 0 the bar is only made visible and its value is not reset, so it shows its old
			// value until the next report.
			if (progress == 0) {
				if (webContentActivity.progressBar.getVisibility() == View.GONE) {
					webContentActivity.progressBar.setVisibility(View.VISIBLE);
				}
			} else if (progress == 100) {
				webContentActivity.progressBar.setVisibility(View.GONE);
			} else {
				webContentActivity.progressBar.setProgress(progress);
			}
		}
	}
}
