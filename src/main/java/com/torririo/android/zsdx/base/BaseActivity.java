/*
 * Base activity that is its own TaskCallback, with empty hooks for subclasses to override. It
 * starts tasks on the shared executor and cancels the current one on destroy. It closes a
 * pull-to-refresh view as either a refresh or a load-more, depending on isRefreshing.
 */
package com.torririo.android.zsdx.base;

import android.app.Activity;
import android.view.MenuItem;

import com.evranex.android.widget.view.PullToRefreshLayout;

public class BaseActivity extends Activity implements TaskCallback {

	private BackgroundTask task;
	
	public boolean isRefreshing = true;
	protected int refreshCode = 100;
	private boolean firstResume = true;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(firstResume){
			firstResume = false;
			
		}
	}
	 
	@Override
	public Object doInBackground(Object... params) {
		return null;
	}

	@Override
	public void onPostExecute(Object result) {

	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onProgressUpdate(Object... values) {
		
	}
	
	public void executeTask(Object... params){
		task = new BackgroundTask(this);
		// Each call makes a new task and overwrites the field, so only the latest task is
		// cancelled later.
		task.executeOnExecutor(executor, params);
	}
	
	public void cancelTask(){
		// Passing false lets a running doInBackground finish without interrupting its thread.
		task.cancel(false);
	}

	@Override
	protected void onDestroy() {
		if(task != null){
			if(!task.isCancelled()){
				cancelTask();
			}
			task = null;
		}
		super.onDestroy();
	}

	protected void finishRefresh(PullToRefreshLayout view){
		if(isRefreshing)
			view.refreshFinish(refreshCode);
		else 
			view.loadmoreFinish(refreshCode);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home)
			this.finish();
		return super.onOptionsItemSelected(item);
	}
	
}
