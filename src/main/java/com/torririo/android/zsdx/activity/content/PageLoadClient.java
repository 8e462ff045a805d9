/*
 * Handles page-load events for WebContentActivity by reading its package-private fields directly.
 * When a page finishes, it posts a delayed message that hides the cover view and ends any pull
 * refresh with 0. When loading fails, it blanks the page, calls hideProgress(true, -1) on the
 * cover and ends the refresh with -1.
 */
package com.torririo.android.zsdx.activity.content;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {

	final WebContentActivity webContentActivity;

	PageLoadClient(WebContentActivity webContentActivity) {
		this.webContentActivity = webContentActivity;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// Message 0 reaches ProgressHideHandler 500 ms later. onDestroy does not clear handler,
		// and the handler checks keepOutView for null itself.
		webContentActivity.handler.sendEmptyMessageDelayed(0, 500);
		// After onDestroy the views are null, so a late report changes nothing.
		if (webContentActivity.isRefreshing && webContentActivity.refreshLayout != null) {
			webContentActivity.refreshLayout.refreshFinish(0);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning false makes the web view load every clicked link itself rather than handing it
		// to another app.
		return false;
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		// 清空出错页面的内容
		webView.loadUrl("javascript:document.body.innerHTML=\"\"");
		if (webContentActivity.keepOutView != null) {
			webContentActivity.keepOutView.hideProgress(true, -1);
		}
		// Passes -1 instead of the 0 used in onPageFinished, so the refresh layout gets a
		// different result for a failed load.
		if (webContentActivity.isRefreshing && webContentActivity.refreshLayout != null) {
			webContentActivity.refreshLayout.refreshFinish(-1);
		}
	}
}
