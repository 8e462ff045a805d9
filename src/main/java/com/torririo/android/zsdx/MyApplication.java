/*
 * Application subclass that, at process start, stores itself for getInstance, installs the crash
 * handler, silences the image-helper and L logs, and sets up the image loader.
 */
package com.torririo.android.zsdx;

import android.app.Application;
import android.content.Context;

import com.torririo.android.utils.CrashHandler;
import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.utils.L;

/**
 * 自定义Application
 * 
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static Context getInstance() {
		return instance;
	}
	
	/**
	 * 关闭日志输出
	 */
	private void disableLogs() {
		DisplayImageUtils.writeLogs(false);
		L.writeLogs(false);
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other init steps so getInstance is already usable while they run.
		instance = this;
		// 该方法需要在Application的onCreate中调用，是CrashHandler的初始化方法
		CrashHandler.getInstance().init(getApplicationContext());
		disableLogs();
		DisplayImageUtils.initImageLoader();
	}



}
