/*
 * Lists a chapter's knowledge points as a tree and tracks where the user stopped. loadData reads
 * the chapter, title and course from the intent and queries the units under the chapter and this
 * course's browsing history. It fills the adapter and warns with a dialog when the chapter has no
 * units. If a history row exists, it jumps straight to ChapterPointActivity for the stored unit. A
 * LearningRecordCache is created for each visit; onDestroy saves it when a user is logged in and
 * stores the cache's unit id as the chapter's history.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.adapter.SimpleTreeAdapter;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.LearningHistory;
import com.torririo.android.zsdx.model.LearningRecordCache;
import com.torririo.android.zsdx.model.UnitTree;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;
import com.evranex.android.widget.view.treelist.OnTreeNodeClickListener;
import com.evranex.android.widget.view.treelist.TreeListViewAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节知识点列表界面
 */
public class CourseTreeListActivity extends BaseActivity implements OnTreeNodeClickListener {

	private ListView treeListView;

	private TreeListViewAdapter treeAdapter;

	private List<UnitTree> units = new ArrayList<UnitTree>();

	private RuntimeExceptionDao<UnitTree, Integer> unitTreeDao = DatabaseHelper.getUnitTreeDao();

	private RuntimeExceptionDao<LearningHistory, Integer> historyDao = DatabaseHelper.getLHDao();

	/**
	 * Rows matching both courseId and chapterId; saveHistory keeps this to one row per pair by
	 * updating the first match.
	 */
	private List<LearningHistory> histories = new ArrayList<LearningHistory>();

	private ConfirmDialog emptyDialog;

	private LearningRecordCache recordCache;// 课程学习记录缓存

	private String chapterId;// 父分类id(章节id)

	private String courseId;// 课程id

	private String title;

	private String courseTitle;// 课程标题

	private void initListView() {
		treeListView = (ListView) findViewById(R.id.lvTree);
	}

	private void loadData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			chapterId = extras.getString("id");
			title = extras.getString("title");
			courseId = extras.getString("courseId");
			courseTitle = extras.getString("courseTitle");
		}
		getActionBar().setTitle(title + "--知识树");
		units.addAll(queryUnits());
		histories.addAll(queryHistories());

		// The adapter gets the same list instance that was just filled.
		treeAdapter = new SimpleTreeAdapter(this, treeListView, units);
		treeAdapter.setOnTreeNodeClickListener(this);
		treeListView.setAdapter(treeAdapter);
		if (units.size() <= 0) {// 无知识点
			emptyDialog = SweetAlertDialogHelper.createTipDialog(this, "该知识点暂无数据");
			emptyDialog.setConfirmListener(new TreeListExitListener(this));
			emptyDialog.show();
		}
		// The cache is built after the extras are read, so it holds this chapter's and course's
		// ids and titles.
		recordCache = new LearningRecordCache(courseId, courseTitle, chapterId, title);// 初始化学习记录缓存
		// To resume, the first history row's unit id is looked up. If that unit still exists, the
		// detail screen opens at it and its parent, on top of this list.
		if (histories != null && histories.size() > 0) {
			LearningHistory learningHistory = histories.get(0);
			try {
				List<UnitTree> unitTrees = unitTreeDao.queryBuilder().where().eq("id", learningHistory.getUnitTreeId()).query();
				if (unitTrees != null && unitTrees.size() > 0) {
					UnitTree unitTree = unitTrees.get(0);
					Intent intent = new Intent(this, ChapterPointActivity.class);
					intent.putExtra("id", unitTree.getId());
					intent.putExtra("parentUnit", unitTree.getParentUnit());
					startActivity(intent);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 保存浏览记录
	 * @param recordCache 章节知识点浏览记录缓存
	 */
	private void saveHistory(LearningRecordCache recordCache) {
		// Nothing is saved unless the cache carries a non-empty unit id.
		if (recordCache != null && !TextUtils.isEmpty(recordCache.getUnitTreeId())) {
			LearningHistory history = new LearningHistory();
			history.setCourseId(courseId);
			history.setChapterId(chapterId);
			history.setUnitTreeId(recordCache.getUnitTreeId());

			List<LearningHistory> historys = queryHistories();
			if (historys != null && historys.size() > 0) {
				// Reusing the first existing row's id turns the save into an update, so repeated
				// visits overwrite one history row instead of adding new ones.
				history.setId(historys.get(0).getId());
				historyDao.update(history);
			} else {
				historyDao.create(history);
			}
		}
	}

	private List<LearningHistory> queryHistories() {
		List<LearningHistory> results = null;
		try {
			// Both courseId and chapterId must match; null is returned if the query throws.
			results = historyDao.queryBuilder().where().eq("courseId", courseId).and().eq("chapterId", chapterId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	private List<UnitTree> queryUnits() {
		List<UnitTree> results = null;
		try {
			// Returns the direct children of chapterId, or null if the query throws SQLException.
			results = unitTreeDao.queryBuilder().where().eq("parentUnit", chapterId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Set in onCreate to the latest instance. Together with getRecordCache, it gives other code
	 * access to this visit's cache.
	 */
	public static CourseTreeListActivity instance = null;// 当前实例

	public LearningRecordCache getRecordCache() {
		return recordCache;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_list_view);
		instance = this;
		initListView();
		loadData();
	}

	@Override
	public void onClick(UnitTree unit, int position) {
		if (unit.getLeaf()) {
			// Only leaves open details, and only when they have a box, non-blank box text or a video.
			// Clicks on non-leaf nodes do nothing here.
			if (unit.isHasBox() || unit.getBoxText().trim().length() > 0 || !TextUtils.isEmpty(unit.getVideoUrl())) {// 有内容则跳入到详情界面
				Intent intent = new Intent(this, ChapterPointActivity.class);
				intent.putExtra("id", unit.getId());
				intent.putExtra("parentUnit", unit.getParentUnit());
				startActivity(intent);
			} else {
				T.showShort(this, "无内容");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Only logged-in users get the record saved and submitted; the end time is stamped just
		// before saving.
		if (UserManager.isLoggedIn()) {
			recordCache.setEndTime(System.currentTimeMillis());// 学习结束时间
			DatabaseHelper.getLRCDao().create(recordCache);// 保存学习记录缓存
			LearningRecordCache.submitLRC();// 提交学习记录缓存
		}
		// Runs before the fields are nulled below, because saveHistory reads courseId and
		// chapterId.
		saveHistory(recordCache);// 保存浏览历史记录
		super.onDestroy();
		treeListView = null;
		units = null;
		treeAdapter = null;
		unitTreeDao = null;
		emptyDialog = null;
		title = null;
		chapterId = null;

	}

}
