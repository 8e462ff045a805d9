package com.torririo.android.zsdx.activity.content;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {

	final WebContentActivity webContentActivity;

	PageLoadClient(WebContentActivity webContentActivity) {
		this.webContentActivity = webContentActivity;
	}

	@Override
	public void onPageFinished(WebView webView, String s) {
		super.onPageFinished(webView, s);
		webContentActivity.handler.sendEmptyMessageDelayed(0, 500);
		// After onDestroy the views are null, so a late report changes nothing.
		if (webContentActivity.isRefreshing && webContentActivity.refreshLayout != null) {
			webContentActivity.refreshLayout.refreshFinish(0);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String s) {
		return false;
	}

	@Override
	public void onReceivedError(WebView webView, int i, String s, String s2) {
		super.onReceivedError(webView, i, s, s2);
		// 清空出错页面的内容
		webView.loadUrl("javascript:document.body.innerHTML=\"\"");
		if (webContentActivity.keepOutView != null) {
			webContentActivity.keepOutView.hideProgress(true, -1);
		}
		if (webContentActivity.isRefreshing && webContentActivity.refreshLayout != null) {
			webContentActivity.refreshLayout.refreshFinish(-1);
		}
	}
}
