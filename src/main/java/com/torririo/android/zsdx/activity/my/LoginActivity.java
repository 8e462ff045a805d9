/*
 * Logs a user in by phone number and password. onClick checks the input, shows a non-cancelable
 * progress dialog and starts the inherited background task. doInBackground sends the MD5 of the
 * password to JsonClient.login and stores the status in the inherited refreshCode; onPostExecute
 * then acts on that code. A user whose passwd status is not 1 is sent to ResetPwdActivity, which
 * later calls savePasswordAndFinish through the static instance to store the user and close this
 * screen.
 */
package com.torririo.android.zsdx.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torririo.android.utils.Md5Utils;
import com.torririo.android.utils.StrUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.client.ResponseData;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.User;
import com.torririo.android.zsdx.my.CourseListFragment;
import com.torririo.android.zsdx.my.MyCourseFragment;
import com.torririo.android.zsdx.my.MyFragment;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Lets ResetPwdActivity reach this screen; it is set in onCreate and cleared in onDestroy.
	 */
	public static LoginActivity instance;
	private Button loginButton;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private ProgressDialog progressDialog;
	private RuntimeExceptionDao<User, Integer> userDao = DatabaseHelper.getUserDao();
	private String userId, phoneNumber, password;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		loginButton = (Button) findViewById(R.id.btn_user_login);
		loginButton.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		loginButton = null;
		usernameEdit = null;
		passwordEdit = null;
		progressDialog = null;
		userId = null;
		phoneNumber = null;
		password = null;
		user = null;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		usernameEdit.clearFocus();
		passwordEdit.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
	}

	private ProgressDialog createProgressDialog(String msg) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// Back cannot cancel the dialog, and key events go to LoginKeyListener. The dialog stays
		// up until onPostExecute cancels it.
		progressDialog.setOnKeyListener(new LoginKeyListener(this));
		progressDialog.setMessage(msg);
		return progressDialog;
	}

	@Override
	public void onPostExecute(Object result) {
		progressDialog.cancel();
		// The password field is emptied whatever the outcome.
		passwordEdit.setText("");
		switch (refreshCode) {
		case PubData.OK:// 登录成功
			// Stored data and downloads are wiped before the course views reload, so the reloads
			// start from an empty store.
			DatabaseHelper.deleteAllDataAndDownload();
			if (CourseListFragment.instance != null) {
				CourseListFragment.instance.reloadCourses();
			}
			// Unlike CourseListFragment, these two instances are used without a null check, so
			// both must exist when a login succeeds.
			MyCourseFragment.instance.reloadCourses();
			MyFragment.instance.refreshUserInfo();
			T.showLong(this, "登录成功");
			finish();
			break;
		case PubData.RESET_PWD:// 请修改密码
			// The plain-text password travels as "pwd". ResetPwdActivity hashes it as the old
			// password and refuses a new one equal to it.
			Intent intent = new Intent(this, ResetPwdActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("pwd", password);
			startActivity(intent);
			break;
		case PubData.ADM_OR_PWD_ERR:// 密码错误
			T.showLong(this, "用户名或密码错误");
			break;
		case PubData.USER_NOT_EXIST:// 用户不存在
			T.showLong(this, "用户不存在");
			break;
		case PubData.NO_NETWORK:// 无网络连接
			T.showLong(this, "无网络连接");
			break;
		default:
			T.showLong(this, "登录失败");
			break;
		}
	}

	@Override
	public Object doInBackground(Object... params) {
		// Runs off the main thread; only the MD5 of the trimmed password is sent.
		String md5Password = Md5Utils.Md5(password);
		ResponseData<User> responseData = JsonClient.login(phoneNumber, md5Password);
		refreshCode = responseData.getStatus();
		if (refreshCode == PubData.OK) {
			user = responseData.getObj();
			// A passwd status of 1 stores the user with the hashed password at once. Any other
			// value keeps the user in memory and turns the code into RESET_PWD, so onPostExecute
			// opens the reset screen.
			if (user.getPasswdStatus() == 1) {
				user.setUserPassword(md5Password);
				saveUserAndLogin();
			} else {
				userId = user.getUserId();
				refreshCode = PubData.RESET_PWD;
			}
		}
		// The params array comes back unchanged; onPostExecute does not use its result.
		return params;
	}
	
	private void saveUserAndLogin() {
		// create inserts a row for the user, and the user's id is then handed to UserManager.
		userDao.create(user);
		UserManager.setUserId(user.getUserId());
	}

	/**
	 * Called by ResetPwdActivity after a successful change. It relies on user still holding the
	 * object set in doInBackground, so it must run before this activity's onDestroy nulls it.
	 */
	public void savePasswordAndFinish(String md5Password) {
		user.setUserPassword(md5Password);
		saveUserAndLogin();
		finish();
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();
		switch (v.getId()) {
		case R.id.btn_user_login:
			phoneNumber = usernameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();

			if (StrUtils.isNull(phoneNumber)) {
				T.showShort(this, "请输入手机号");
			} else if (StrUtils.isNull(password)) {
				T.showShort(this, "请输入密码");
			} else if (!phoneNumber.matches("^[1][0-9]{10}$")) {
				T.showShort(this, "请输入正确的手机号");
			} else {
				progressDialog = createProgressDialog("正在登录...");
				progressDialog.show();
				executeTask();
			}
			break;
		}
	}
}
