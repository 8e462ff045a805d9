/*
 * Receives the delayed message posted after a cache clear. It ignores the message contents, closes
 * whatever dialog fragment.cacheDialog holds at that moment, and shows a short completion toast.
 */
package com.torririo.android.zsdx.my;

import android.os.Handler;
import android.os.Message;

import com.torririo.android.utils.T;

/**
 * 缓存清理Handler
 * 
 */
class CacheClearHandler extends Handler {

	final MyFragment fragment;

	CacheClearHandler(MyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// 关闭清理对话框并提示清理完成
		fragment.cacheDialog.cancel();
		T.showShort(fragment.getActivity(), "缓存数据已经全部清理掉了");
	}

}
