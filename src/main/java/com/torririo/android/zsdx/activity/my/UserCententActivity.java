/*
 * Shows the stored user's profile, lets name, gender and email be edited and saved, and handles
 * logout. onCreate binds the views and loads the first user row into them. A save from the options
 * menu is checked and passed to executeTask(0, user); a confirmed logout goes through
 * LogoutConfirmListener to executeTask(1). doInBackground makes the server call for that flag and
 * sets refreshCode, and onPostExecute reads it to update the UI.
 */
package com.torririo.android.zsdx.activity.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.my.CourseListFragment;
import com.torririo.android.zsdx.my.MyCourseFragment;
import com.torririo.android.zsdx.my.MyFragment;
import com.torririo.android.zsdx.model.User;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * 用户信息界面
 */
public class UserCententActivity extends BaseActivity implements OnClickListener {

	/** 用户姓名 **/
	private TextView nameText;

	/** 用户性别 **/
	TextView genderText;

	/** 用户电话 **/
	private TextView phoneText;

	/**
	 * Filled from getUserCards; it is not part of the change check or the saved update.
	 */
	private TextView cardText;

	/** 邮箱地址 **/
	private EditText emailEdit;

	/** 修改密码 **/
	private View changePwdView;

	/** 退出功能 **/
	private View exitView;

	/**
	 * Created in onCreateOptionsMenu with group 0 and id 0, the ids onOptionsItemSelected checks;
	 * hidden after a successful save.
	 */
	private MenuItem saveMenuItem;

	ProgressDialog progressDialog;

	private RuntimeExceptionDao<User, Integer> userDao = DatabaseHelper
			.getUserDao();

	/**
	 * The first user row; the save check compares the edited fields against it.
	 */
	private User currentUser;

	/**
	 * The index equals the stored userSex, 0 for the first option and 1 for the second.
	 * GenderChoiceListener writes the chosen entry back by index.
	 */
	String[] genderOptions = new String[] { "男", "女" };

	/**
	 * 创建不可取消的进度对话框
	 */
	ProgressDialog createProgressDialog(String message) {
		ProgressDialog progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setOnKeyListener(new UserContentKeyListener(this));
		progress.setMessage(message);
		return progress;
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		nameText = (TextView) findViewById(R.id.tv_name);
		genderText = (TextView) findViewById(R.id.tv_gender);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		emailEdit = (EditText) findViewById(R.id.et_email);
		cardText = (TextView) findViewById(R.id.tv_card);
		changePwdView = findViewById(R.id.rlly_change_pwd);
		exitView = findViewById(R.id.rlly_exit);

		genderText.setOnClickListener(this);
		changePwdView.setOnClickListener(this);
		exitView.setOnClickListener(this);
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// This needs at least one user row, since get(0) on an empty table throws
		// IndexOutOfBoundsException. Only the first row is used.
		currentUser = userDao.queryForAll().get(0);
		nameText.setText(currentUser.getUserTrueName());
		// userSex indexes genderOptions directly, so any value other than 0 or 1 throws
		// ArrayIndexOutOfBoundsException.
		genderText.setText(genderOptions[currentUser.getUserSex()]);
		phoneText.setText(currentUser.getUserPhone());
		emailEdit.setText(currentUser.getUserEmail());
		cardText.setText(currentUser.getUserCards());
	}

	@Override
	public Object doInBackground(Object... args) {
		// args[0] picks the action: 0 is a profile update with the User in args[1], and 1 is
		// logout. Both set refreshCode from the server reply.
		int flag = (Integer) args[0];
		switch (flag) {
		case 0:
			// 更新个人信息
			User user = (User) args[1];
			refreshCode = JsonClient.updateUser(user);
			if (refreshCode == PubData.OK) {
				// 保存信息更到数据库
				userDao.createOrUpdate(user);
			}
			break;
		case 1:
			// 退出登录
			refreshCode = JsonClient.userLogout(currentUser.getUserId());
			if (refreshCode == PubData.OK) {
				// 清除登录状态
				UserManager.logout();
			}
			break;
		default:
			break;
		}
		// The flag is returned so onPostExecute can cast it back to Integer and run the matching
		// branch.
		return flag;
	}

	public void hideKeyboard() {
		nameText.clearFocus();
		emailEdit.clearFocus();
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(nameText.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
	}

	@Override
	public void onPostExecute(Object args) {
		int flag = (Integer) args;
		switch (flag) {
		case 0:
			// 更新个人信息
			progressDialog.cancel();
			// On success the editors are locked again: the save item is hidden, name and email
			// lose focusability and gender is disabled. MyFragment then refreshes its user info.
			if (refreshCode == PubData.OK) {
				MyFragment.instance.refreshUserInfo();
				saveMenuItem.setVisible(false);
				nameText.setFocusable(false);
				genderText.setEnabled(false);
				emailEdit.setFocusable(false);
				T.showShort(this, "修改成功");
			} else {
				T.showShort(this, "修改失败");
			}
			break;
		case 1:
			// 退出登录
			progressDialog.cancel();
			if (refreshCode == PubData.OK) {
				T.showShort(this, "退出成功");
				// Local cleanup runs before the fragments reload, so they read the state after
				// logout.
				DatabaseHelper.deleteAllDataAndDownload();
				DisplayImageUtils.clearDiskCache();
				MyCourseFragment.instance.reloadCourses();
				if (CourseListFragment.instance != null) {
					CourseListFragment.instance.reloadCourses();
				}
				MyFragment.instance.refreshUserInfo();
				finish();
			} else {
				T.showShort(this, "退出失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gender:
			// 选择性别
			int checkIndex = 0;
			// Preselects the current gender: text equal to "女" gives index 1, and anything else
			// gives index 0.
			if (genderText.getText().equals("女")) {
				checkIndex = 1;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");
			builder.setSingleChoiceItems(genderOptions, checkIndex,
					new GenderChoiceListener(this));
			builder.show();
			break;
		case R.id.rlly_change_pwd:
			// 修改密码
			Intent pswIntent = new Intent(this, UpdatePassWordActivity.class);
			// The key "userId" matches the extra that UpdatePassWordActivity reads in
			// readUserIdFromIntent.
			pswIntent.putExtra("userId", currentUser.getUserId());
			startActivity(pswIntent);
			break;
		case R.id.rlly_exit:
			// 退出登录
			builder = new AlertDialog.Builder(this);
			// Back cannot dismiss this dialog, so it closes only through "是", which starts logout,
			// or "否", which just closes it.
			builder.setCancelable(false);
			builder.setTitle("提示");
			builder.setMessage("是否退出登录？");
			builder.setPositiveButton("是", new LogoutConfirmListener(this));
			builder.setNegativeButton("否", null);
			builder.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_content);

		bindViews();
		loadUserInfo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		saveMenuItem = menu.add(0, 0, 0, "保存");
		saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nameText = null;
		genderText = null;
		phoneText = null;
		emailEdit = null;

		changePwdView = null;

		exitView = null;
		saveMenuItem = null;
		progressDialog = null;

		userDao = null;

		currentUser = null;

		genderOptions = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == 0) {
			if (item.getItemId() == 0) {
				// 保存
				hideKeyboard();
				String userTrueName = nameText.getText().toString().trim();
				String gender = genderText.getText().toString().trim();
				String userEmail = emailEdit.getText().toString().trim();
				String userPhone = phoneText.getText().toString().trim();

				String oldUserTrueName = currentUser.getUserTrueName();
				String oldUserEmail = currentUser.getUserEmail();
				String oldUserPhone = currentUser.getUserPhone();

				// Null stored values are treated as empty strings so they compare equal to empty
				// trimmed text.
				if (oldUserTrueName == null) {
					oldUserTrueName = "";
				}
				if (oldUserEmail == null) {
					oldUserEmail = "";
				}
				if (oldUserPhone == null) {
					oldUserPhone = "";
				}

				// Nothing is sent when all four fields match the stored user. For example,
				// re-picking the same gender with the text unchanged only shows a toast.
				if (userTrueName.equals(oldUserTrueName)
						&& gender.equals(genderOptions[currentUser.getUserSex()])
						&& userEmail.equals(oldUserEmail)
						&& userPhone.equals(oldUserPhone)) {
					T.showShort(this, "你没有对个人信息进行修改，不需要进行保存");
				} else {
					// A field may be empty only if it was already empty. Clearing a stored name,
					// email or phone is rejected, but a field that was empty may stay empty.
					if (oldUserTrueName.equals("") == false
							&& userTrueName.equals("")) {
						T.showShort(this, "姓名不能为空");
					} else if (oldUserEmail.equals("") == false
							&& userEmail.equals("")) {
						T.showShort(this, "邮箱地址不能为空");
					} else if (oldUserPhone.equals("") == false
							&& userPhone.equals("")) {
						T.showShort(this, "电话号码不能为空");
					} else if (userPhone.equals("") == false
							&& userPhone.matches("^[1][0-9]{10}$") == false) {
						T.showShort(this, "不是正确的电话号码");
					} else {
						// The edits go onto the object returned by clone rather than onto
						// currentUser, and that object is what the task sends and saves.
						User user = currentUser.clone();
						user.setUserTrueName(userTrueName);
						// Any gender text other than "男" is saved as 1.
						if (gender.equals("男")) {
							user.setUserSex(0);
						} else {
							user.setUserSex(1);
						}
						user.setUserEmail(userEmail);
						user.setUserPhone(userPhone);
						progressDialog = createProgressDialog("修改中...");
						progressDialog.show();
						executeTask(0, user);
					}
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

}
