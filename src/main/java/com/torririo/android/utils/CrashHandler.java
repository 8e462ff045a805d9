/*
 * Singleton that, after init, becomes the process-wide default handler for uncaught exceptions. It
 * logs the thread name and package with the stack trace, then passes the exception to whatever
 * handler was installed before init.
 */
package com.torririo.android.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录日志后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;

	/**
	 * 原来的默认处理器
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化，设为线程默认的未捕获异常处理器
	 */
	public void init(Context context) {
		mContext = context;
		// The earlier handler is saved before being replaced, so it still runs after the log line.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// mContext is read here, which is set because this handler is installed only by init.
		Log.e(TAG, "未捕获异常 thread=" + thread.getName() + " package=" + mContext.getPackageName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
