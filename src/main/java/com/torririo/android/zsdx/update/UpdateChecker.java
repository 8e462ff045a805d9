/*
 * Starts an update check on a new thread with an optional progress dialog, which the handler
 * closes when the result arrives.
 */
package com.torririo.android.zsdx.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * 检查APK更新工具类
 */
public class UpdateChecker {
    
    /**
     * Created with the instance, so it binds to the Looper of the constructing thread, which must
     * have one.
     */
    Handler handler = new UpdateHandler(this);
    
    Context context;
    ProgressDialog progressDialog;
    
    public UpdateChecker(Context context) {
        this.context = context;
    }
    
    private void startCheck() {
    	new Thread(new CheckUpdateTask(this)).start();
    }
    
    public static void checkUpdate(Context context) 
    {
        UpdateChecker.checkUpdate(context, null);
    }
    
    public static void checkUpdate(Context context, ProgressDialog dialog) 
    {
        UpdateChecker checker = new UpdateChecker(context);
        checker.progressDialog = dialog;
        checker.startCheck();
    }
}
