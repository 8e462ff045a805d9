/*
 * The "我" tab. It shows the stored user's name and phone, or a login prompt, and routes taps to
 * the user centre or login screen, an update check, the about screen, the course download screen
 * and a cache clear. A cache clear goes through CacheClearConfirmListener, which keeps its dialog
 * in cacheDialog and posts to handler, a CacheClearHandler that closes that dialog. The static
 * instance refers to the latest attached fragment until its onDestroy runs.
 */
package com.torririo.android.zsdx.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.activity.my.AboutActivity;
import com.torririo.android.zsdx.activity.my.DownLoadCourseActivity;
import com.torririo.android.zsdx.activity.my.LoginActivity;
import com.torririo.android.zsdx.activity.my.UserCententActivity;
import com.torririo.android.zsdx.base.BaseFragment;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.User;
import com.torririo.android.zsdx.update.UpdateChecker;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

import java.util.List;

/**
 * 我界面
 * 
 */

public class MyFragment extends BaseFragment implements View.OnClickListener {

	/** 本界面实例化对象 */
	public static MyFragment instance;

	/** 用户信息布局 */
	private View userInfoLayout;
	/** 缓存清理布局 */
	private View clearCacheLayout;
	/** 检查更新布局 */
	private View checkUpdateLayout;
	/** 登录状态 */
	private View loginLabel;
	/** 关于布局 */
	private View aboutLayout;
	/** 下载布局 */
	private View downloadLayout;
	/** 用户姓名 */
	private TextView nameText;
	/** 联系方式 */
	private TextView phoneText;
	/** 等待对话框 */
	private ProgressDialog progressDialog;
	/** 用户DAO */
	private RuntimeExceptionDao<User, Integer> userDao = DatabaseHelper.getUserDao();

	/**
	 * Shared with CacheClearConfirmListener and CacheClearHandler. It first holds the confirm
	 * dialog, then the progress dialog that the handler cancels.
	 */
	ConfirmDialog cacheDialog;
	/**
	 * Constructed with the fragment, so it is bound to the looper of the thread that creates the
	 * fragment; the delayed cache-clear message is handled there.
	 */
	Handler handler = new CacheClearHandler(this);

	/**
	 * 创建自定义进度条
	 */
	private ProgressDialog createProgressDialog(final String desc) {
		ProgressDialog pd = new ProgressDialog(getActivity());
		// Not cancelable through the default back handling. ProgressKeyListener handles the back
		// key itself by cancelling the fragment's task and the dialog.
		pd.setCancelable(false);
		pd.setOnKeyListener(new ProgressKeyListener(this));
		pd.setMessage(desc);
		return pd;
	}

	@Override
	protected View createView(View view, LayoutInflater inflater) {
		View myView = inflater.inflate(R.layout.fragment_my, null);
		userInfoLayout = myView.findViewById(R.id.rlyt_user_information);
		clearCacheLayout = myView.findViewById(R.id.llyt_clear_cache);
		checkUpdateLayout = myView.findViewById(R.id.llyt_check_update);
		loginLabel = myView.findViewById(R.id.tv_login);
		aboutLayout = myView.findViewById(R.id.llyt_about);
		downloadLayout = myView.findViewById(R.id.llyt_download);
		nameText = (TextView) myView.findViewById(R.id.tv_my_name);
		phoneText = (TextView) myView.findViewById(R.id.tv_my_phone);
		userInfoLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		return myView;
	}

	/**
	 * 刷新用户信息
	 */
	public void refreshUserInfo() {
		// 登录状态则显示用户信息，未登录则显示提示信息
		if (UserManager.isLoggedIn()) {
			// Reads the whole user table, not by user id, and shows only the first row.
			List<User> users = userDao.queryForAll();
			if (users != null && users.size() > 0) {
				User user = users.get(0);
				nameText.setText(user.getUserTrueName());
				phoneText.setText(user.getUserPhone());
				loginLabel.setVisibility(View.GONE);
				nameText.setVisibility(View.VISIBLE);
				phoneText.setVisibility(View.VISIBLE);
			} else {
				UserManager.logout();
				loginLabel.setVisibility(View.VISIBLE);
				nameText.setVisibility(View.GONE);
				phoneText.setVisibility(View.GONE);
			}
		} else {
			loginLabel.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
		}
	}

	/**
	 * Nothing is refreshed here; the user block is filled through loadData.
	 */
	@Override
	protected void refreshData() {

	}

	@Override
	protected void loadData() {
		// User info is the only data this tab loads.
		refreshUserInfo();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_user_information:
			// 如果登录了跳转到个人中心页面，如果未登录，跳转到登录页面
			if (UserManager.isLoggedIn()) {
				startActivity(new Intent(getActivity(), UserCententActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.llyt_check_update:
			// 检查版本更新
			progressDialog = createProgressDialog("检查版本中，请稍后...");
			progressDialog.show();
			UpdateChecker.checkUpdate(getActivity(), progressDialog);
			break;
		case R.id.llyt_about:
			// 跳转到关于界面
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.llyt_download:
			// 下载课程
			startActivity(new Intent(getActivity(), DownLoadCourseActivity.class));
			break;
		case R.id.llyt_clear_cache:
			// 清理缓存
			cacheDialog = SweetAlertDialogHelper.createConfirmDialog(getActivity(), "确定要清理缓存数据吗？")
					.setConfirmListener(new CacheClearConfirmListener(this));
			cacheDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		userInfoLayout = null;
		clearCacheLayout = null;
		loginLabel = null;
		checkUpdateLayout = null;
		aboutLayout = null;
		nameText = null;
		phoneText = null;
		// Dismissing a still-showing update dialog keeps it from staying on screen after the
		// fragment is gone.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		userDao = null;
	}
}
