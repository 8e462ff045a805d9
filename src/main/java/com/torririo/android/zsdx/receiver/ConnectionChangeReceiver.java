/*
 * On each connectivity broadcast, if a network is connected, starts a new thread running
 * PendingTestSubmitTask so the resubmission stays off the main thread.
 */
package com.torririo.android.zsdx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torririo.android.utils.NetworkUtils;

/**
 * 网络恢复时重新提交未成功上传的测试和学习记录
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetConnected(context)) {
			new Thread(new PendingTestSubmitTask(this)).start();
		}
	}
}
