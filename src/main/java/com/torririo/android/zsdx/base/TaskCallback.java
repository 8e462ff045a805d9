/*
 * Callback contract mirroring the AsyncTask steps, plus one seven-thread pool shared by every
 * implementer for running BackgroundTask instances.
 */
package com.torririo.android.zsdx.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface TaskCallback {

	public final static ExecutorService executor = Executors.newFixedThreadPool(7);
	
	public Object doInBackground(Object... params);
	
	public void onPostExecute(Object result);  
	
	public void onPreExecute();
	
	public void onProgressUpdate(Object... values);
	
}
