/*
 * Shows a pull-to-refresh list of courses kept in a local ORMLite table and topped up from the
 * server. Each load passes a flag to executeTask; doInBackground drops courses the server reports
 * deleted, fetches a page, merges it into the table and rereads the table, and onPostExecute swaps
 * the result into the list the adapter wraps. Paging state is held in lastCreateTime and pageIndex
 * plus the inherited isRefreshing and refreshCode, which the refresh handlers reset before each
 * task. When logged in, rows with isSelect = 1 are left out.
 */
package com.torririo.android.zsdx.my;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.activity.mycourse.CourseDetailActivity;
import com.torririo.android.zsdx.adapter.IAdapter;
import com.torririo.android.zsdx.base.BaseFragment;
import com.torririo.android.zsdx.binder.CourseItemBinder;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.evranex.android.widget.view.KeepOutView;
import com.evranex.android.widget.view.OnKeepOutClickListener;
import com.evranex.android.widget.view.OnRefreshListener;
import com.evranex.android.widget.view.PullToRefreshLayout;
import com.evranex.android.widget.view.pullableview.PullableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnKeepOutClickListener, OnRefreshListener {


	/**
	 * Set in onAttach and cleared in onDestroy; CourseHandler and MyCourseFragment use it to ask
	 * this list to reread the table.
	 */
	public static CourseListFragment instance;

	private KeepOutView keepOutView;
	private PullToRefreshLayout refreshLayout;
	private PullableListView courseListView;
	private IAdapter adapter;
	private CourseItemBinder binder;
	private List<Course> courses = new ArrayList<Course>();
	private RuntimeExceptionDao<Course, Integer> courseDao = DatabaseHelper.getCourseDao();
	
	/**
	 * 加载课程起始时间 
	 */
	private long lastCreateTime = 0;
	/**
	 * 加载课程起始页码
	 */
	private int pageIndex = 0;

	/**
	 * Keeps a locally changed order when the server sends a course already stored, so fetching
	 * does not undo reordering.
	 */
	private void saveCourses(List<Course> courseLists) {
		// 查询数据库,如果存在则保留已经更改的order，然后保存数据
		for(Course course : courseLists){
			Course oldCourse = this.courseDao.queryForSameId(course);
			if(oldCourse!=null){
				course.setOrder(oldCourse.getOrder());
			}
			this.courseDao.createOrUpdate(course);
		}
	}

	/**
	 * Rereads the table newest first. A refresh takes the first 10 rows; load-more takes the shown
	 * count plus 10, so the result grows by one page. With 20 shown and only 20 rows back, nothing
	 * is new and refreshCode becomes 1 (last page). Returns null if the query throws.
	 */
	private List<Course> loadCoursesFromDb() {
		List<Course> coursesData = null;
		try {

			// 从数据库中取出相应10条数据再去对比 如果条数没有增加就是最后一页了
			if (UserManager.isLoggedIn()) {
				if (isRefreshing) {
					coursesData = this.courseDao.queryBuilder().orderBy("createTime", false)
							.limit(10L).where().ne("isSelect", 1).query();
				} else {
					int count = adapter.getCount();
					coursesData = this.courseDao.queryBuilder().orderBy("createTime", false)
							.limit(count + 10L).where().ne("isSelect", 1).query();
					if (coursesData.size() == count) {
						// 加载数据为最后一页
						refreshCode = 1;
					}

				}
				// Any non-empty read otherwise sets refreshCode to 0, but a 1 set earlier is kept.
				if (coursesData != null && coursesData.size() > 0 && refreshCode != 1) {
					refreshCode = 0;
				}

			} else {
				if (isRefreshing) {
					coursesData = this.courseDao.queryBuilder().orderBy("createTime", false).limit(10L)
							.query();
				} else {
					int count = adapter.getCount();
					coursesData = this.courseDao.queryBuilder().orderBy("createTime", false)
							.limit(count + 10L).query();
					if (coursesData.size() == count) {
						// 加载数据为最后一页
						refreshCode = 1;
					}
				}
				if (coursesData != null && coursesData.size() > 0 && refreshCode != 1) {
					refreshCode = 0;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return coursesData;
	}

	/**
	 * Deletes every row whose courseId is in ids and returns the number removed.
	 */
	public int deleteCourses(List<String> ids) throws SQLException {
		// 删除Course中的数据
		DeleteBuilder<Course, Integer> courseDeleteBuilder = this.courseDao.deleteBuilder();
		courseDeleteBuilder.where().in("courseId", ids);
		return courseDeleteBuilder.delete();
	}

	@Override
	protected View createView(View v, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_main_course, null);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshCourse);
		courseListView = (PullableListView) view.findViewById(R.id.plvMyCourse);
		courseListView.setPullUp(true);
		keepOutView = (KeepOutView) view.findViewById(R.id.keepOutView);
		refreshLayout.setOnRefreshListener(this);
		courseListView.setOnItemClickListener(this);
		keepOutView.setOnKeepOutClickListener(this);
		return view;

	}

	/**
	 * Flag 0 first deletes courses the server reports as removed, 1 skips that step, and any other
	 * value only rereads the table; 0 and 1 then fetch a page from lastCreateTime and pageIndex
	 * before rereading.
	 */
	@Override
	public Object doInBackground(Object... objects) {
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			break;
		default:
			// 只读取本地数据
			return loadCoursesFromDb();
		}
		List<Course> fetchedCourses = null;
		// The first argument to getCourse differs by login state.
		if (UserManager.isLoggedIn()) {
			fetchedCourses = JsonClient.getCourse(4, lastCreateTime, pageIndex, "");
		} else {
			fetchedCourses = JsonClient.getCourse(2, lastCreateTime, pageIndex, "");
		}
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
		return loadCoursesFromDb();
	}

	// 点击重新加载
	@Override
	public void onKeepOutClick() {
		// A retry from the blocker view starts over from the first page.
		isRefreshing = true;
		lastCreateTime = 0;
		pageIndex = 0;
		executeTask(0);
	}

	// 下拉刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshView) {
		// Image caches are cleared only when online, so cached images stay available offline.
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
		// The list is cleared even when the read is empty or null, so an empty result empties the
		// screen.
		courses.clear();
		if (coursesData != null && coursesData.size() > 0) {
			courses.addAll(coursesData);
		}

		adapter.notifyDataSetChanged();
		if (adapter.getCount() <= 0) {
			keepOutView.showClick();
		}
		if (courses.size() > 0) {
			keepOutView.hideProgress(false, refreshCode);
		} else {
			keepOutView.hideProgress(true, refreshCode);
		}
		finishRefresh(refreshLayout);
	}

	@Override
	protected void loadData() {
		// Shows what the table already holds at once, then starts the sync task with flag 0.
		courses.addAll(loadCoursesFromDb());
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
		// Reads sort createTime descending, so the last shown row is the oldest and its time marks
		// where the next page starts; the list must not be empty here.
		lastCreateTime = courses.get(courses.size() - 1).getCreateTime();
		pageIndex = 1;
		executeTask(1);
	}

	@Override
	protected void refreshData() {
	}

	/**
	 * Empties the screen and shows the progress view before resyncing from the first page.
	 */
	public void reloadCourses() {
		courses.clear();
		adapter.notifyDataSetChanged();
		keepOutView.showProgress();
		isRefreshing = true;
		lastCreateTime = 0;
		pageIndex = 0;
		executeTask(0);
	}

	public void reloadFromDatabase() {
		try {
			// Rereads as many rows as are shown now, with the same login filter as
			// loadCoursesFromDb, so deletions or progress edits appear without paging.
			List<Course> dbCourses = UserManager.isLoggedIn() ?

			this.courseDao.queryBuilder().orderBy("createTime", false).limit(adapter.getCount() + 0L).where()
					.ne("isSelect", 1).query() :

					this.courseDao.queryBuilder().orderBy("createTime", false).limit(adapter.getCount() + 0L).query();
			courses.clear();
			courses.addAll(dbCourses);
			adapter.notifyDataSetChanged();
			if (adapter.getCount() <= 0) {
				keepOutView.showClick();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = this;
		binder = new CourseItemBinder(activity);
		// The adapter is built over the courses list itself, so later clear and addAll calls
		// followed by notifyDataSetChanged refresh the rows.
		adapter = new IAdapter(activity, binder, courses);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		binder.release();
		instance = null;
		refreshLayout = null;
		courseListView = null;
		keepOutView = null;
		adapter = null;
		binder = null;
		courses = null;
		
		courseDao=null;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Opens the detail screen keyed by course id under the extra name cId.
		Course course = courses.get(position);
		Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
		intent.putExtra("title", course.getCourseTitle());
		intent.putExtra("cId", course.getCourseId());
		startActivity(intent);
	}

}
