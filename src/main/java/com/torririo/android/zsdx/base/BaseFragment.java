/*
 * Base fragment that keeps one root view across view recreation, calls loadData on the first start
 * and refreshData on every later start, and runs its own TaskCallback hooks through the shared
 * executor. onPreExecute sets refreshCode to -1 before each task, and finishRefresh passes the
 * current code to the pull-to-refresh view.
 */
package com.torririo.android.zsdx.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evranex.android.widget.view.PullToRefreshLayout;

public abstract class BaseFragment extends Fragment implements TaskCallback {

	private View rootView;
	protected boolean isRefreshing = true;
	protected int refreshCode = 100;
	private boolean firstStart = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null){
			// createView runs only while no view is cached; after the fragment's view is
			// recreated, the cached view is returned again.
			rootView = createView(rootView, inflater);
		}
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(firstStart){
			firstStart = false;
			loadData();
		} else {
			refreshData();
		}
	}
	
	@Override
	public void onDestroyView() {
		// The cached root view is then detached from its parent so onCreateView can hand it to a
		// new container.
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}
	
	@Override
	public void onDestroy() {
		rootView = null;
		if(task != null){
			if(!task.isCancelled()){
				cancelTask();
			}
			task = null;
		}
		super.onDestroy();
	}
	
	protected abstract void loadData();
	
	protected abstract void refreshData();
	
	protected abstract View createView(View rootView, LayoutInflater inflater);
	
	private BackgroundTask task;
	
	public void executeTask(Object... params){
		task = new BackgroundTask(this);
		task.executeOnExecutor(executor, params);
	}
	
	public void cancelTask(){
		if(task != null)
			task.cancel(false);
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
		refreshCode = -1;
	}

	@Override
	public void onProgressUpdate(Object... values) {
		
	}

	protected void finishRefresh(PullToRefreshLayout view){
		if(isRefreshing)
			view.refreshFinish(refreshCode);
		else 
			view.loadmoreFinish(refreshCode);
	}
	
}
