/*
 * Runs the update query off the UI thread and posts the response status as the message's what, and
 * its payload as obj, to the checker's handler.
 */
package com.torririo.android.zsdx.update;

import android.os.Message;

import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.ResponseData;

class CheckUpdateTask implements Runnable {

	final UpdateChecker checker;
	
	CheckUpdateTask(UpdateChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void run() {
		ResponseData<String> data = JsonClient.updateAPK();
		Message msg = checker.handler.obtainMessage();
		msg.what = data.getStatus();
		msg.obj = data.getObj();
		checker.handler.sendMessage(msg);
	}
}
