/*
 * Sets a new password for a user whose login reported that the password must be changed. The user
 * id and the old plain-text password arrive as intent extras from LoginActivity. onClick validates
 * the two entries and starts the inherited background task with the new password. doInBackground
 * sends MD5 hashes of the old and new passwords to JsonClient.changePasswd. On success,
 * onPostExecute wipes stored data, hands the new hash to LoginActivity.instance, reloads the
 * course views and closes.
 */
package com.torririo.android.zsdx.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torririo.android.utils.Md5Utils;
import com.torririo.android.utils.StrUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.my.CourseListFragment;
import com.torririo.android.zsdx.my.MyCourseFragment;
import com.torririo.android.zsdx.my.MyFragment;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText newPasswordEdit;
	private EditText repeatPasswordEdit;
	private Button registerButton;
	private ProgressDialog progressDialog;

	private String userId;
	/**
	 * Empty by default so the comparison in onClick works without extras; a bundle lacking "pwd"
	 * makes it null.
	 */
	private String oldPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			userId = bundle.getString("userId");
			oldPassword = bundle.getString("pwd");
		}

		newPasswordEdit = (EditText) findViewById(R.id.edit_password);
		repeatPasswordEdit = (EditText) findViewById(R.id.edit_repeat_password);
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		newPasswordEdit = null;
		repeatPasswordEdit = null;
		registerButton = null;
		progressDialog = null;
		userId = null;
		oldPassword = null;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		newPasswordEdit.clearFocus();
		repeatPasswordEdit.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(repeatPasswordEdit.getWindowToken(), 0);
	}

	/**
	 * 创建进度条
	 */
	private ProgressDialog createProgressDialog(String msg) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// Back cannot cancel the dialog, and key events go to ResetPwdKeyListener until
		// onPostExecute cancels it.
		progressDialog.setOnKeyListener(new ResetPwdKeyListener(this));
		progressDialog.setMessage(msg);
		return progressDialog;
	}

	@Override
	public void onPostExecute(Object result) {
		// The result is the new password's MD5 returned by doInBackground.
		String md5Password = (String) result;
		progressDialog.cancel();
		if (refreshCode == PubData.OK) {
			DatabaseHelper.deleteAllDataAndDownload();
			T.showLong(this, "密码修改成功");
			// Stores the user with the new hash and closes the login screen, so
			// LoginActivity.instance must still be alive at this point.
			LoginActivity.instance.savePasswordAndFinish(md5Password);
			if (CourseListFragment.instance != null) {
				CourseListFragment.instance.reloadCourses();
			}
			MyCourseFragment.instance.reloadCourses();
			MyFragment.instance.refreshUserInfo();
			finish();
		} else {
			T.showLong(this, "密码修改失败");
		}
	}

	@Override
	public Object doInBackground(Object... params) {
		// params[0] is the trimmed new password that onClick passes to executeTask.
		String md5Password = Md5Utils.Md5((String) params[0]);
		// The status from the server becomes refreshCode, which onPostExecute checks against
		// PubData.OK.
		refreshCode = JsonClient.changePasswd(userId, Md5Utils.Md5(oldPassword), md5Password);
		return md5Password;
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();
		switch (v.getId()) {
		case R.id.btn_register:
			String newPassword = newPasswordEdit.getText().toString().trim();
			String repeatPassword = repeatPasswordEdit.getText().toString().trim();

			if (StrUtils.isNull(newPassword)) {
				T.showShort(this, "请输入密码");
			} else if (!newPassword.equals(repeatPassword)) {
				T.showShort(this, "两次输入密码不一致");
			} else if (oldPassword.equals(newPassword)) {
				T.showShort(this, "该密码与上次设置密码相同，请重新设置");
			} else {
				progressDialog = createProgressDialog("密码修改中...");
				progressDialog.show();
				executeTask(newPassword);
			}
			break;
		}
	}
}
