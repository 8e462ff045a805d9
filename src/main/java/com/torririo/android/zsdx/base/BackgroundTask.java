/*
 * Adapts AsyncTask to a TaskCallback: each step is forwarded to the callback given at
 * construction, with doInBackground run on the worker thread and the other three on the UI thread.
 */
package com.torririo.android.zsdx.base;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Object, Object, Object> {

	private TaskCallback callback;
	
	public BackgroundTask(TaskCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Without a callback the task does nothing and yields null.
		return callback != null ? callback.doInBackground(params) : null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(callback != null)
			callback.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		if(callback != null)
			callback.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if(callback != null)
			callback.onProgressUpdate(values);
	}

}
