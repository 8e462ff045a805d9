/*
 * WebView client that calls setWebView on the given ExamIssueOptionView each time a page finishes
 * loading, handing control back to that view.
 */
package com.evranex.android.widget.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 知识点页面加载完成后, 把当前题目的知识点内容填进页面
 */
class KnowledgeWebViewClient extends WebViewClient {
    final ExamIssueOptionView view;

    KnowledgeWebViewClient(ExamIssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        view.setWebView();
    }
}
