/*
 * Shows a web page whose title and address come from the intent extras "title" and "url", inside a
 * pull-down refresh layout with a cover view and a progress bar. PageLoadClient and
 * ProgressChromeClient read the view fields and the inherited isRefreshing flag to end refreshes
 * and track progress. ProgressHideHandler hides the cover after each finished load. The first load
 * prefers the cache, while a pull refresh switches to the default cache mode before reloading.
 */
package com.torririo.android.zsdx.activity.content;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseActivity;
import com.evranex.android.widget.view.KeepOutView;
import com.evranex.android.widget.view.OnKeepOutClickListener;
import com.evranex.android.widget.view.OnRefreshListener;
import com.evranex.android.widget.view.PullToRefreshLayout;
import com.evranex.android.widget.view.pullableview.PullableWebView;

public class WebContentActivity extends BaseActivity implements OnKeepOutClickListener, OnRefreshListener {

	PullToRefreshLayout refreshLayout;
	private PullableWebView webView;
	KeepOutView keepOutView;
	ProgressBar progressBar;

	private String pageTitle, pageUrl;
	/**
	 * Created when the field is initialized, so PageLoadClient can post to it as soon as the first
	 * page finishes.
	 */
	Handler handler = new ProgressHideHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_content);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pageTitle = bundle.getString("title");
			pageUrl = bundle.getString("url");
		} else {
			// Without extras both strings are empty, giving a blank title and an empty address for
			// loadUrl.
			pageTitle = "";
			pageUrl = "";
		}
		getActionBar().setTitle(pageTitle);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_web_view);
		refreshLayout.setOnRefreshListener(this);
		webView = (PullableWebView) findViewById(R.id.wv_web_comtent);
		// Only pull-down is used, which is why onLoadMore is left empty.
		webView.setPullUp(false);
		keepOutView = (KeepOutView) findViewById(R.id.keepOutView);
		progressBar = (ProgressBar) findViewById(R.id.web_pb);
		WebSettings webSettings = webView.getSettings();
		// 设置启用javascript脚本执行
		webSettings.setJavaScriptEnabled(true);
		// 加载网页需要一定的等待时间，而且加载网页所耗费的流量是比较大的， 所谓WebView设置缓存就是将加载过的网页进行一个临时的存储，那么在下次访问这个网页的时候将直接加载进行临时存储的网页就而不加载来自网络上的网页
		// 设置缓存使用模式
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置是否支持缩放
		webSettings.setSupportZoom(false);
		// 设置是否提供缩放控件
		webSettings.setBuiltInZoomControls(false);

		webView.setWebViewClient(new PageLoadClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		keepOutView.setOnKeepOutClickListener(this);
		// The cover shows its progress until ProgressHideHandler hides it 500 ms after the page
		// finishes.
		keepOutView.showProgress();

		webView.loadUrl(pageUrl);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshLayout = null;
		webView = null;
		keepOutView = null;
		progressBar = null;
		pageTitle = null;
		pageUrl = null;
	}

	@Override
	public void onKeepOutClick() {
		// A reload from the cover is not a pull refresh, so clearing the flag keeps PageLoadClient
		// from calling refreshFinish. The cache mode is left as it is, so after a pull refresh it
		// stays LOAD_DEFAULT.
		isRefreshing = false;
		keepOutView.showProgress();
		webView.loadUrl(pageUrl);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// ProgressChromeClient hid the bar at 100 on the last load, so it is shown again here.
		progressBar.setVisibility(View.VISIBLE);
		isRefreshing = true;
		// 刷新时按正常的缓存规则, 过期的缓存会重新从网络加载
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(pageUrl);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
}
