/*
 * Searches courses by title. A click on the search button stores the trimmed keyword, resets
 * paging and starts the task. doInBackground fetches a page through JsonClient, saves it with
 * ORMLite and reloads the matches from the local table; onPostExecute then refills courses and
 * closes the progress dialog. Loading more asks the server for the next page and widens the local
 * query by ten rows, and progressDialog is shared with BackKeyListener.
 */
package com.torririo.android.zsdx.activity.serve;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import com.torririo.android.utils.StrUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.mycourse.CourseDetailActivity;
import com.torririo.android.zsdx.adapter.IAdapter;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.binder.CourseItemBinder;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.KeepOutView;
import com.evranex.android.widget.view.OnRefreshListener;
import com.evranex.android.widget.view.PullToRefreshLayout;
import com.evranex.android.widget.view.pullableview.PullableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程搜索
 */
public class SearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnRefreshListener {
	private EditText searchInput;// 搜索框
	private View searchButton;// 搜索按钮
	private PullToRefreshLayout refreshLayout;
	private PullableListView courseListView;
	private KeepOutView emptyHint;
	/**
	 * Package-private so BackKeyListener can cancel it.
	 */
	ProgressDialog progressDialog;
	private IAdapter adapter;
	private ItemBinder binder;
	private String keyword; // 搜索关键字
	private List<Course> courses = new ArrayList<Course>();
	private RuntimeExceptionDao<Course, Integer> courseDao = DatabaseHelper.getCourseDao();
	/**
	 * Paging cursor sent to the server: 0 on a new search, otherwise the createTime of the last
	 * shown course.
	 */
	private long lastCourseId = 0;
	/**
	 * 0 for a new search, 1 when loading more.
	 */
	private int pageIndex = 0;

	/**
	 * Reads local matches, newest createTime first, with the keyword matched anywhere in
	 * courseTitle. A new search takes the first 10 and turns pull-up back on; loading more asks
	 * for the rows already shown plus 10. With 10 rows shown the limit is 20, and if only 10 come
	 * back nothing new arrived, so pull-up is turned off and refreshCode becomes 1. Any other
	 * non-empty result sets refreshCode to 0, and on SQLException null is returned.
	 */
	private List<Course> queryCourses() {
		List<Course> list = null;
		try {
			if (isRefreshing) {
				courseListView.setPullUp(true);
				list = courseDao.queryBuilder().orderBy("createTime", false).limit(10L).where().like("courseTitle", "%" + keyword + "%").query();
			} else {
				int size = adapter.getCount();
				list = courseDao.queryBuilder().orderBy("createTime", false).limit(size + 10L).where().like("courseTitle", "%" + keyword + "%").query();
				if (list.size() == size) {
					courseListView.setPullUp(false);
					refreshCode = 1;
				}
			}
			if (list != null && list.size() > 0 && refreshCode != 1) {
				refreshCode = 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Keeps the order value already stored for each course so the server copy does not overwrite
	 * it, then inserts or updates the row by its id.
	 */
	private void saveCourses(List<Course> list) {
		for (Course course : list) {
			Course storedCourse = courseDao.queryForSameId(course);
			if (storedCourse != null) {
				course.setOrder(storedCourse.getOrder());
			}
			courseDao.createOrUpdate(course);
		}
	}

	private void hideKeyboard() {
		searchInput.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	@Override
	public Object doInBackground(Object... params) {
		List<Course> list = JsonClient.getCourse(2, lastCourseId, pageIndex, keyword);
		// A null list skips both branches. An empty page sets refreshCode to 2, but queryCourses
		// resets it to 0 when local matches exist.
		if (list != null && list.size() > 0)
			saveCourses(list);
		else if (list != null && list.size() == 0)
			refreshCode = 2;
		// What is shown always comes from the local table, so courses saved by earlier searches
		// also appear when their title matches.
		list = queryCourses();
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		List<Course> list = (List<Course>) result;
		// A null or empty result leaves the current rows on screen; only a non-empty one replaces
		// the contents of courses before the adapter is notified.
		if (list != null && list.size() > 0) {
			courses.clear();
			courses.addAll(list);
			adapter.notifyDataSetChanged();
		}
		// The hint follows courses after the update, not the list just fetched.
		if (courses.size() <= 0) {
			emptyHint.showClickHint();
		} else {
			emptyHint.hideClick();
		}
		// Runs for every result, so the pull-up indicator and progress dialog close even when
		// nothing was found.
		finishRefresh(refreshLayout);
		progressDialog.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_btn_search:
			hideKeyboard();
			// The keyboard is hidden first; a keyword that StrUtils.isNull accepts only shows a
			// toast asking for a keyword.
			keyword = searchInput.getText().toString().trim();

			if (StrUtils.isNull(keyword)) {
				T.showShort(this, "请输入关键字");
			} else {
				// Old results are cleared so they don't show while the new search runs.
				courses.clear();
				adapter.notifyDataSetChanged();
				progressDialog.show();
				// 新的搜索从第一页开始
				isRefreshing = true;
				lastCourseId = 0;
				pageIndex = 0;
				// isRefreshing must already be true here so queryCourses takes the first-page
				// branch.
				executeTask();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		searchInput = (EditText) findViewById(R.id.etSearch);
		searchButton = findViewById(R.id.llyt_btn_search);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshCourse);
		refreshLayout.setOnRefreshListener(this);
		courseListView = (PullableListView) findViewById(R.id.plvMyCourse);
		emptyHint = (KeepOutView) findViewById(R.id.keepOutView);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("搜索中...");
		// Back is therefore handled only by BackKeyListener, which cancels on the first press.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		courseListView.setOnItemClickListener(this);
		searchButton.setOnClickListener(this);
		// Pull-down is off, matching the empty onRefresh; only pull-up loading is used.
		courseListView.setPullDown(false);
		binder = new CourseItemBinder(this);
		adapter = new IAdapter(this, binder, courses);
		courseListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchInput = null;
		searchButton = null;
		refreshLayout = null;
		courseListView = null;
		emptyHint = null;
		progressDialog = null;
		adapter = null;
		binder = null;
		courses = null;
		courseDao = null;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * Asks the server for the page after the oldest course shown; courses is ordered newest first.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isRefreshing = false;
		// Needs at least one course on screen; the cursor is a createTime value, not a course id.
		lastCourseId = courses.get(courses.size() - 1).getCreateTime();
		pageIndex = 1;
		executeTask();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes courses directly, and the detail screen gets the title and course id
		// under the keys title and cId.
		Course course = courses.get(position);
		Intent intent = new Intent(this, CourseDetailActivity.class);
		intent.putExtra("title", course.getCourseTitle());
		intent.putExtra("cId", course.getCourseId());
		startActivity(intent);
	}
}
