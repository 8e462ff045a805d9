/*
 * Handles confirmation of the cache-clear dialog in MyFragment. It closes the confirm dialog,
 * shows a progress dialog, and wipes the database data and both image caches on the calling
 * thread. It then asks the fragment's handler to close the progress dialog one second later.
 */
package com.torririo.android.zsdx.my;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

/**
 * 缓存清理监听
 * 
 */
class CacheClearConfirmListener implements ConfirmListener {

	final MyFragment fragment;
	CacheClearConfirmListener(MyFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.cancel();
		// 显示数据清理中动画
		fragment.cacheDialog = SweetAlertDialogHelper.createProgressDialog(fragment.getActivity(), "数据清理中，请稍后……");
		fragment.cacheDialog.setCancelable(true);
		fragment.cacheDialog.show();
		// 删除所有缓存数据
		DatabaseHelper.deleteAllData();
		DisplayImageUtils.clearDiskCache();
		DisplayImageUtils.clearMemoryCache(1);
		fragment.handler.sendEmptyMessageDelayed(0, 1000L);
	}


}
