/*
 * Changes the user's password. onCreate reads userId from the Intent and wires the submit button,
 * and onClick checks the fields and starts the task. doInBackground hashes both passwords with
 * Md5Utils, calls the server and, on success, saves the new hash on the local user row.
 * onPostExecute picks its message from the refreshCode that doInBackground set.
 */
package com.torririo.android.zsdx.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torririo.android.zsdx.model.User;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public class UpdatePassWordActivity extends BaseActivity implements
		OnClickListener {

	private EditText oldPasswordEdit;

	private EditText newPasswordEdit;

	private EditText repeatPasswordEdit;

	private Button submitButton;

	private ProgressDialog progressDialog;

	private RuntimeExceptionDao<User, Integer> userDao = DatabaseHelper
			.getUserDao();

	/**
	 * Passed to changePasswd and used to find the local user row; it stays null when the Intent
	 * carries no extras.
	 */
	private String userId;

	private ProgressDialog createProgressDialog(String message) {
		ProgressDialog progress = new ProgressDialog(this);
		// setCancelable(false) stops Back from closing the dialog on its own. UpdatePwdKeyListener
		// handles Back instead and cancels the task as well.
		progress.setCancelable(false);
		progress.setOnKeyListener(new UpdatePwdKeyListener(this));
		progress.setMessage(message);
		return progress;
	}

	private void readUserIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.userId = extras.getString("userId");
		}
	}

	private void hideKeyboard() {
		oldPasswordEdit.clearFocus();
		newPasswordEdit.clearFocus();
		repeatPasswordEdit.clearFocus();
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(oldPasswordEdit.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(repeatPasswordEdit.getWindowToken(), 0);
	}

	@Override
	public Object doInBackground(Object... args) {
		// args[0] is the old password and args[1] the new one, the order onClick passes to
		// executeTask. The server receives only their Md5Utils hashes.
		String oldPassword = Md5Utils.Md5((String) args[0]);
		String newPassword = Md5Utils.Md5((String) args[1]);
		refreshCode = JsonClient.changePasswd(userId, oldPassword, newPassword);
		// The local row changes only after the server accepts, so a rejected change leaves the
		// stored hash as it was.
		if (refreshCode == PubData.OK) {
			try {
				List<User> userList = userDao.queryBuilder().where()
						.eq("userId", this.userId).query();
				// If no row matches, nothing is saved; if several match, only the first is
				// updated.
				if (userList != null && userList.size() > 0) {
					User user = userList.get(0);
					user.setUserPassword(newPassword);
					userDao.createOrUpdate(user);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return args;
	}

	@Override
	public void onPostExecute(Object args) {
		progressDialog.cancel();
		// OK closes the screen and OLD_PWD_ERR reports a wrong old password. Any other code shows
		// a generic failure and keeps the screen open.
		switch (refreshCode) {
		case PubData.OK:
			T.showShort(this, "修改成功");
			finish();
			break;
		case PubData.OLD_PWD_ERR:
			T.showShort(this, "旧密码错误");
			break;
		default:
			T.showShort(this, "修改失败");
		}
	}

	@Override
	public void onClick(View v) {
		// This runs for every click before the id check, so the keyboard is hidden even for ids
		// with no case.
		hideKeyboard();
		switch (v.getId()) {
		case R.id.btn_submit:
			// 提交新密码
			String oldPassword = oldPasswordEdit.getText().toString().trim();
			// All three values are trimmed, so " abc " and "abc" count as the same password in
			// both the checks and the hash.
			String newPassowrd = newPasswordEdit.getText().toString().trim();
			String repeat_new_password = repeatPasswordEdit.getText().toString()
					.trim();
			if (StrUtils.isNull(oldPassword)) {
				T.showShort(this, "请输入旧密码");
				return;
			}
			if (StrUtils.isNull(newPassowrd)) {
				T.showShort(this, "请输入新密码");
				return;
			}
			// The repeat field has no empty check of its own: an empty repeat with a non-empty new
			// password fails here as a mismatch.
			if (!newPassowrd.equals(repeat_new_password)) {
				T.showShort(this, "两次输入的密码不一致");
				return;
			}
			// The progress dialog is shown before the task starts, so it covers the screen while
			// the request runs.
			progressDialog = createProgressDialog("修改密码中...");
			progressDialog.show();
			executeTask(oldPassword, newPassowrd);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_psw);
		oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
		repeatPasswordEdit = (EditText) findViewById(R.id.edit_repeat_new_password);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		readUserIdFromIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		oldPasswordEdit = null;

		newPasswordEdit = null;

		repeatPasswordEdit = null;

		submitButton = null;

		progressDialog = null;

		userDao = null;

		userId = null;
	}

}
