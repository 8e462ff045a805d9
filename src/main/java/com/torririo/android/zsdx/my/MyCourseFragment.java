/*
 * Shows the user's own courses (selected ones when logged in, public ones otherwise) in a
 * pull-to-refresh list with swipe actions that pin a course to the top or delete it. Loading
 * follows the same flow as CourseListFragment: the flag given to executeTask drives
 * doInBackground, which syncs deletions and a page from the server into the ORMLite table, and
 * loadCourses then rereads the table for onPostExecute. Tapping a course opens it if a
 * download-state row exists, and otherwise downloads it after a network check. The handler field's
 * CourseHandler reads the package-private fields to apply course-loading, progress and delete
 * results.
 */
package com.torririo.android.zsdx.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torririo.android.utils.DensityUtils;
import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.activity.mycourse.LearningUnitActivity;
import com.torririo.android.zsdx.adapter.IAdapter;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.base.BaseFragment;
import com.torririo.android.zsdx.binder.MyCourseItemBinder;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.model.DownLoadState;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.evranex.android.widget.view.KeepOutView;
import com.evranex.android.widget.view.OnKeepOutClickListener;
import com.evranex.android.widget.view.OnRefreshListener;
import com.evranex.android.widget.view.PullToRefreshLayout;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;
import com.evranex.android.widget.view.pullableview.SwipeMenuPullableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeMenuListView.OnMenuItemClickListener, OnKeepOutClickListener, OnRefreshListener {

	public static MyCourseFragment instance;

	private PullToRefreshLayout refreshLayout;
	private SwipeMenuPullableListView courseListView;
	/**
	 * Package-private, like adapter, courses, courseDao and progressDialog, because CourseHandler
	 * reads them.
	 */
	KeepOutView keepOutView;
	
	IAdapter adapter;
	private ItemBinder binder;
	Thread syncThread;
	/**
	 * CourseHandler calls Handler's no-argument constructor, so it runs messages on the looper of
	 * the thread that creates this fragment; onDestroy nulls it.
	 */
	Handler handler = new CourseHandler(this);

	/**
	 * One slot reused for the progress, non-Wi-Fi confirm, warning and delete-confirm dialogs;
	 * CourseHandler cancels whichever dialog it holds.
	 */
	ConfirmDialog progressDialog;
	/**
	 * Set on tap; CourseHandler and updateLearnProgress use it to find the course being acted on.
	 */
	int selectedPosition;
	/**
	 * Read by reloadCourses to resize the first two menu items.
	 */
	SwipeMenu swipeMenu;

	List<Course> courses = new ArrayList<>();
	RuntimeExceptionDao<Course, Integer> courseDao = DatabaseHelper.getCourseDao();
	/**
	 * 课程加载起始时间
	 */
	private long lastCreateTime = 0;
	/**
	 * 课程加载起始页码
	 */
	private int pageIndex = 0;

	// add SwipeMenuListView Item
	void addMenuItem(SwipeMenu menu, ColorDrawable drawable, String title, int width) {
		// Builds one swipe action with a white title of size 18 on the given background and width.
		SwipeMenuItem item = new SwipeMenuItem(getActivity());
		item.setBackground(drawable);
		item.setWidth(width);
		item.setTitle(title);
		item.setTitleSize(18);
		item.setTitleColor(Color.WHITE);
		menu.addMenuItem(item);
	}

	// 将数据存入数据库
	private void saveCourses(List<Course> courseLists) {
		// 查询数据库,如果存在则保留已经更改的order，然后保存数据
		for (Course course : courseLists) {
			// As in CourseListFragment.saveCourses, a stored course's order survives the server
			// copy, so pinning is not lost.
			Course oldCourse = this.courseDao.queryForSameId(course);
			if (oldCourse != null) {
				course.setOrder(oldCourse.getOrder());
			}
			this.courseDao.createOrUpdate(course);
		}
	}

	public int deleteCourses(List<String> ids) throws SQLException {
		// 删除Course中的数据
		DeleteBuilder<Course, Integer> courseDeleteBuilder = this.courseDao.deleteBuilder();
		courseDeleteBuilder.where().in("courseId", ids);
		return courseDeleteBuilder.delete();
	}

	@Override
	protected View createView(View v, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_main_my_course, null);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshMyCourse);
		courseListView = (SwipeMenuPullableListView) view.findViewById(R.id.smlvMainCourse);
		keepOutView = (KeepOutView) view.findViewById(R.id.keepOutView);
		courseListView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		keepOutView.setOnKeepOutClickListener(this);
		courseListView.setMenuCreator(new SwipeMenuBuilder(this));
		courseListView.setOnMenuItemClickListener(this);
		courseListView.setPullUp(true);
		return view;


	}

	@Override
	public Object doInBackground(Object... objects) {
		// Same flag rules as CourseListFragment: 0 syncs deletions then fetches, 1 only fetches,
		// and any other value only rereads.
		Integer flag = (Integer) objects[0];
		List<String> deletedIds = null;

		switch (flag.intValue()) {
		case 0:
			// 删除服务器上已删除的课程
			deletedIds = JsonClient.getDeleteCourse();
			if (deletedIds != null) {
				try {
					if (deletedIds.size() > 0) {
						deleteCourses(deletedIds);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			break;
		default:
			// 只读取本地数据
			return loadCourses();
		}
		List<Course> fetchedCourses = null;
		try {
			// 加载从网络上获得的数据
			if (UserManager.isLoggedIn()) {
				// Any failure in the fetch or save is caught, so the table is still reread below.
				fetchedCourses = JsonClient.getCourse(3, lastCreateTime, pageIndex, "");
			} else {
				fetchedCourses = JsonClient.getCourse(1, lastCreateTime, pageIndex, "");
			}
			// 如果获得网络数据不为空 将数据加载进数据库
			if (fetchedCourses != null && fetchedCourses.size() > 0) {
				// 将获取的数据存入数据库
				saveCourses(fetchedCourses);
			} else {
				// An empty page sets refreshCode to 2; a null result leaves it unchanged.
				if (fetchedCourses != null && fetchedCourses.size() == 0) {
					// 网络加载没有数据
					refreshCode = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadCourses();
	}

	@Override
	public void onKeepOutClick() {
		isRefreshing = true;
		lastCreateTime = 0;
		pageIndex = 0;
		executeTask(0);
	}

	// 连接服务器下载课程
	public void connectToServer(Course course) {
		// The dialog is kept in progressDialog so CourseHandler can update its text (2000) and
		// cancel it when the result arrives.
		progressDialog = SweetAlertDialogHelper.createProgressDialog(getActivity(), "正在连接服务器...");
		progressDialog.show();
		new Thread(new DownloadCourseTask(this, course)).start();
	}

	// 下拉刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshView) {
		if (NetworkUtils.isNetConnected(getActivity())) {
			// 清空图片缓存
			DisplayImageUtils.clearMemoryCache(0);
			DisplayImageUtils.clearDiskCache();
		}
		isRefreshing = true;
		lastCreateTime = 0;
		pageIndex = 0;
		executeTask(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object data) {
		List<Course> coursesData = (List<Course>) data;
		// Unlike CourseListFragment, an empty or null read leaves the current rows on screen
		// instead of clearing them.
		if (coursesData != null && coursesData.size() > 0) {
			courses.clear();
			courses.addAll(coursesData);
			adapter.notifyDataSetChanged();
		}
		if (courses.size() > 0) {
			keepOutView.hideProgress(false, refreshCode);
		} else {
			keepOutView.hideProgress(true, refreshCode);
		}
		finishRefresh(refreshLayout);
	}

	/**
	 * A course counts as downloaded when any download-state row has its courseId; a query error
	 * counts as not downloaded.
	 */
	public boolean isDownloaded(String courseId) {
		try {
			List<DownLoadState> states = DatabaseHelper.getDlstateDao().queryBuilder().where()
					.eq("courseId", courseId).query();
			if (states != null && states.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void loadData() {
		if (NetworkUtils.isNetConnected(getActivity())) {
			// 清空图片缓存
			DisplayImageUtils.clearMemoryCache(0);
			DisplayImageUtils.clearDiskCache();
		}
		// Loads whatever the table holds at once, then starts the sync task with flag 0.
		courses.addAll(loadCourses());
		courseListView.setAdapter(adapter);
		if (courses.size() <= 0) {
			keepOutView.showProgress();
		}
		executeTask(0);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		isRefreshing = false;
		// Sorts a copy by Course's natural order (createTime ascending) so the adapter's list keeps
		// its order. The first element, the oldest shown, sets the paging point.
		List<Course> tempCourses = new ArrayList<>();
		tempCourses.addAll(this.courses);
		Collections.sort(tempCourses);
		lastCreateTime = tempCourses.get(0).getCreateTime();
		pageIndex = 1;
		executeTask(1);
	}

	@Override
	protected void refreshData() {
	}

	public void reloadCourses() {
		// A zero width hides the pin and delete actions when logged out; 80dp shows them.
		if (swipeMenu != null) {
			if (UserManager.isLoggedIn()) {
				int width = DensityUtils.dp2px(getActivity(), 80);
				swipeMenu.getMenuItem(0).setWidth(width);
				swipeMenu.getMenuItem(1).setWidth(width);
			} else {
				swipeMenu.getMenuItem(0).setWidth(0);
				swipeMenu.getMenuItem(1).setWidth(0);
			}
		}
		courses.clear();
		isRefreshing = true;
		lastCreateTime = 0;
		pageIndex = 0;
		// With isRefreshing set, loadData reads the first 10 rows and then syncs.
		loadData();
	}

	public List<Course> loadCourses() {
		List<Course> courseSql = new ArrayList<>();
		try {
			// 从数据库中取出相应10条数据再去对比 如果条数没有增加就是最后一页了
			if (isRefreshing) {
				if (UserManager.isLoggedIn()) {
					courseSql = this.courseDao.queryBuilder().orderBy("order", false).orderBy("createTime", false)
							.limit(10L).where().eq("isSelect", 1).query();
				} else {
					courseSql = this.courseDao.queryBuilder().orderBy("createTime", false).limit(10L)
							.where().eq("isPublic", 1).query();
				}

			} else {
				int count = adapter.getCount();
				if (UserManager.isLoggedIn()) {
					courseSql = this.courseDao.queryBuilder().orderBy("order", false).orderBy("createTime", false)
							.limit(count + 10L).where().eq("isSelect", 1).query();
				} else {
					courseSql = this.courseDao.queryBuilder().orderBy("createTime", false)
							.limit(count + 10L).where().eq("isPublic", 1).query();
				}
				// Load-more asks for the shown count plus 10; with 30 shown and 30 back, nothing
				// was added, so refreshCode becomes 1.
				if (courseSql.size() == count) {
					// 加载数据为最后一页
					refreshCode = 1;
				}
			}
			// A non-empty read resets refreshCode to 0 unless it is already 1.
			if (courseSql != null && courseSql.size() > 0 && refreshCode != 1) {
				refreshCode = 0;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return courseSql;
	}

	/**
	 * 从数据库重新读取已选课程
	 */
	public void loadSelectedFromDb() {
		try {
			long perLoad = 10L;
			// Reads at least 10 rows, or as many as are shown if that is more: 4 shown reads 10,
			// 25 shown reads 25.
			long count = adapter.getCount();
			if (count < 10L) {
				// With nothing shown, the click-to-retry view is hidden first and shown again
				// below only if the read is still empty.
				if (count <= 0L) {
					keepOutView.hideClick();
				}
			} else {
				perLoad = count;
			}
			List<Course> courseSql = this.courseDao.queryBuilder().orderBy("order", false).orderBy("createTime", false)
					.limit(perLoad).where().eq("isSelect", 1).query();
			courses.clear();
			courses.addAll(courseSql);
			courseListView.setAdapter(adapter);
			if (adapter.getCount() <= 0) {
				keepOutView.showClick();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void refreshCourses() {
		refreshCourses(0);
	}

	/**
	 * flag is doInBackground's: 0 drops server-deleted courses then fetches, 1 fetches only, any
	 * other value reads the database only.
	 */
	public void refreshCourses(int flag) {
		// Starts again from the first page with the given flag.
		isRefreshing = true;
		lastCreateTime = 0;
		pageIndex = 0;
		executeTask(flag);
	}

	// 更新课程进度
	public void updateLearnProgress() {
		Course course = courses.get(selectedPosition);
		// Adds one learned chapter but never goes past chapterCount: 2 of 5 becomes 3, 4 of 5
		// becomes 5, and 7 of 5 becomes 5.
		if (course.getLearnCount() + 1 >= course.getChapterCount()) {// 将进度写入Course
			course.setLearnCount(course.getChapterCount());
		} else {
			course.setLearnCount(course.getLearnCount() + 1);
		}
		adapter.notifyDataSetChanged();
		this.courseDao.update(course);
		if (CourseListFragment.instance != null) {
			// The other list reads the same table, so it rereads to show the new progress.
			CourseListFragment.instance.reloadFromDatabase();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = this;
		binder = new MyCourseItemBinder();
		// The adapter wraps the courses list itself, so edits to that list plus
		// notifyDataSetChanged update the rows.
		adapter = new IAdapter(getActivity(), binder, courses);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (syncThread != null) {
			// Removes any pending posts of syncThread from the handler's queue before the handler
			// is released.
			handler.removeCallbacks(syncThread);
		}
		handler = null;
		instance = null;
		refreshLayout = null;
		courseListView = null;
		keepOutView = null;
		adapter = null;
		binder = null;
		courses = null;
		courseDao = null;
		progressDialog = null;
		syncThread = null;
		swipeMenu = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Course course = courses.get(position);
		selectedPosition = position;
		if (isDownloaded(course.getCourseId())) {
			Intent intent = new Intent(getActivity(), LearningUnitActivity.class);
			intent.putExtra("id", course.getCourseId());
			intent.putExtra("title", course.getCourseTitle());
			startActivity(intent);
		} else {
			boolean isNetConnected = NetworkUtils.isNetConnected(getActivity());
			// On Wi-Fi the download starts at once; on another network the user confirms first
			// through DownloadConfirmListener; offline, only a warning shows.
			if (isNetConnected && NetworkUtils.isWifiConnected(getActivity())) {
				connectToServer(course);
			} else if (isNetConnected && !NetworkUtils.isWifiConnected(getActivity())) {
				progressDialog = SweetAlertDialogHelper.createConfirmDialog(getActivity(), "当前不是WIFI环境是否继续加载课件？")
						.setConfirmListener(new DownloadConfirmListener(this, course));
				progressDialog.show();
			} else {
				progressDialog = SweetAlertDialogHelper.createWarningDialog(getActivity(), "未连接网络");
				progressDialog.show();
			}

		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			try {
				// Pinning sets the course's order to one above the top row's, so a top order of 3
				// gives 4; since selected courses sort by order descending, the reread puts this
				// course first.
				if (position == 0) {
					T.showShort(getActivity(), "课程已经在最顶端了");
				} else {
					Course course = this.courses.get(position);
					course.setOrder(this.courses.get(0).getOrder() + 1);
					this.courseDao.update(course);
					// Rereads as many selected rows as are shown, so the list reorders without
					// paging.
					List<Course> courseSql = this.courseDao.queryBuilder().orderBy("order", false)
							.orderBy("createTime", false).limit(0L + adapter.getCount()).where()
							.eq("isSelect", 1).query();
					courses.clear();
					courses.addAll(courseSql);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.fillInStackTrace();
			}
			break;
		case 1:

			// Deletion waits for confirmation, and the row position goes to DeleteConfirmListener.
			progressDialog = SweetAlertDialogHelper.createConfirmDialog(getActivity(), "确定要删除该课程吗？")
					.setConfirmListener(new DeleteConfirmListener(this, position));
			progressDialog.show();

			break;
		}
		// Returning false lets the swipe menu close after the action.
		return false;
	}
}
