/*
 * Handles the update result: closes any progress dialog, then by status shows a no-network notice,
 * opens the download screen with the update URL, or reports that there is no update.
 */
package com.torririo.android.zsdx.update;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torririo.android.utils.T;
import com.torririo.android.zsdx.activity.DownloadAppActivity;
import com.torririo.android.zsdx.client.PubData;

class UpdateHandler extends Handler {

	final UpdateChecker checker;
	
	UpdateHandler(UpdateChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		// The dialog is closed for every message, whatever its status.
		if (checker.progressDialog != null)
		{
		    checker.progressDialog.cancel();
		}
		
		if (msg != null)
		{
		    switch (msg.what) 
		    {
		    case PubData.NO_NETWORK:
		        T.showLong(checker.context, "无网络链接");
		        break;
		        
		    case PubData.OK:
		    	String updateUrl = (String) msg.obj;
		        Intent intent = new Intent(checker.context, DownloadAppActivity.class);
		        intent.putExtra("url", updateUrl);
		        checker.context.startActivity(intent);
		        break;
		        
		    case PubData.NOT_UPDATE:
		    	// Only a check started with a dialog reports this, so a check without one stays
		    	// silent here.
		    	if(checker.progressDialog != null)
		    		T.showLong(checker.context, "已经是最新版本");
		        break;
		    default: 
		    	if(checker.progressDialog != null)
		    		T.showLong(checker.context, "当前版本已是最新版本");
		    	break;
		    }
		}
	}
}
