/*
 * Opens one shared SQLite database through OrmLite and hands out DAOs that are created lazily and
 * cached in static fields. On first open it creates eight tables, and on an upgrade it drops and
 * recreates all of them. The save methods upsert lists inside one transaction, and two of them
 * first blank box text that fails a content check. The delete methods clear the course tables,
 * keeping or pruning course rows by their download records. Every static getter reaches the
 * database through getHelper, so close has to reset the instance and every cached DAO together.
 */
package com.torririo.android.zsdx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torririo.android.utils.StrUtils;
import com.torririo.android.zsdx.MyApplication;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.model.CourseUnit;
import com.torririo.android.zsdx.model.DownLoadState;
import com.torririo.android.zsdx.model.LearningHistory;
import com.torririo.android.zsdx.model.LearningRecordCache;
import com.torririo.android.zsdx.model.UnitOption;
import com.torririo.android.zsdx.model.UnitTree;
import com.torririo.android.zsdx.model.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/** 数据库名字 */
    private static final String DATABASE_NAME = "TORRIRIO_ZSDX.db";
    /** 数据库版本 */
    private static final int DATABASE_VERSION = 6;
    
    /** 单例 */
    private static DatabaseHelper instance;
    /**
     * The null cursor factory leaves cursor creation to SQLite's default, and raising
     * DATABASE_VERSION makes the next open run onUpgrade, which discards all stored rows.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Builds the helper from MyApplication.getInstance() on the first call and reuses it until
     * close sets instance back to null.
     */
    private static synchronized DatabaseHelper getHelper() {
    	if (instance == null) {
    		synchronized (DatabaseHelper.class) {
    			if (instance == null)
    				instance = new DatabaseHelper(MyApplication.getInstance());
			}
		}
        return instance;
    }
    /** 创建表 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// 创建表
		try {
			// A SQLException stops the remaining tables from being created and is only printed, so
			// the database can open with some tables missing.
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, Course.class);
			TableUtils.createTable(connectionSource, DownLoadState.class);
			TableUtils.createTable(connectionSource, CourseUnit.class);
			TableUtils.createTable(connectionSource, UnitTree.class);
			TableUtils.createTable(connectionSource, UnitOption.class);
			
			TableUtils.createTable(connectionSource, LearningRecordCache.class);
			TableUtils.createTable(connectionSource, LearningHistory.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/** 更新表 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// 先删除所有表，再创建
		try {
			
			// Any upgrade, for example from version 5 to 6, drops all eight tables and rebuilds
			// them through onCreate, so users, courses and learning records stored earlier are
			// lost; the true argument makes each drop ignore errors such as a table that does not
			// exist.
			TableUtils.dropTable(connectionSource, User.class, true);
			TableUtils.dropTable(connectionSource, Course.class, true);
			TableUtils.dropTable(connectionSource, DownLoadState.class, true);
			TableUtils.dropTable(connectionSource, CourseUnit.class, true);
			TableUtils.dropTable(connectionSource, UnitTree.class, true);
			TableUtils.dropTable(connectionSource, UnitOption.class, true);
			
			TableUtils.dropTable(connectionSource, LearningRecordCache.class, true);
			TableUtils.dropTable(connectionSource, LearningHistory.class, true);
			
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void close() {
		super.close();
		// Clearing the singleton and the DAOs cached on it makes the next getter open a new helper.
		instance = null;
		courseDao = null;
		dlstateDao = null;
		courseUnitDao = null;
		unitTreeDao = null;
		unitOptionDao = null;
		userDao = null;
		LRCDao = null;
		LHDao = null;
	}
	
	/****************************************** Table操作 ******************************************/
	
	/** Table：课程 */
	private static RuntimeExceptionDao<Course, Integer> courseDao;
	/**
	 * Creates the DAO on the first call and returns the cached one afterwards; every getter below
	 * follows this pattern and opens the helper if needed.
	 */
	public static RuntimeExceptionDao<Course, Integer> getCourseDao() {
		if (courseDao == null)
			courseDao = getHelper().getRuntimeExceptionDao(Course.class);
		return courseDao;
	}

	/** Table：下载记录 */
	private static RuntimeExceptionDao<DownLoadState, Integer> dlstateDao;
	public static RuntimeExceptionDao<DownLoadState, Integer> getDlstateDao() {
		if (dlstateDao == null)
			dlstateDao = getHelper().getRuntimeExceptionDao(DownLoadState.class);
		return dlstateDao;
	}
	/**
	 * Runs a single createOrUpdate through callBatchTasks, which inserts the row when its id is
	 * new and updates it otherwise.
	 */
	public static void createOrUpdateCourse(final Course course) {
		getCourseDao().callBatchTasks(new Callable<Course>() {
			
			@Override
			public Course call() throws Exception {
				getCourseDao().createOrUpdate(course);
				return null;
			}
		});
	}
	/** Table：课程单元 */
	private static RuntimeExceptionDao<CourseUnit, Integer> courseUnitDao;
	public static RuntimeExceptionDao<CourseUnit, Integer> getCourseUnitDao() {
		if (courseUnitDao == null)
			courseUnitDao = getHelper().getRuntimeExceptionDao(CourseUnit.class);
		return courseUnitDao;
	}
	
	/** Table：目录树 */
	private static RuntimeExceptionDao<UnitTree, Integer> unitTreeDao;
	public static RuntimeExceptionDao<UnitTree, Integer> getUnitTreeDao() {
		if (unitTreeDao == null)
			unitTreeDao = getHelper().getRuntimeExceptionDao(UnitTree.class);
		return unitTreeDao;
	}
	
	/** Table：考试选项 */
	private static RuntimeExceptionDao<UnitOption, Integer> unitOptionDao;
	public static RuntimeExceptionDao<UnitOption, Integer> getUnitOptionDao() {
		if (unitOptionDao == null)
			unitOptionDao = getHelper().getRuntimeExceptionDao(UnitOption.class);
		return unitOptionDao;
	}

	/** Table：用户 */
	private static RuntimeExceptionDao<User, Integer> userDao;
	public static RuntimeExceptionDao<User, Integer> getUserDao() {
		if (userDao == null)
			userDao = getHelper().getRuntimeExceptionDao(User.class);
		return userDao;
	}
	
	/** Table：学习记录缓存 */
	private static RuntimeExceptionDao<LearningRecordCache, Integer> LRCDao;
	public static RuntimeExceptionDao<LearningRecordCache, Integer> getLRCDao() {
		if (LRCDao == null)
			LRCDao = getHelper().getRuntimeExceptionDao(LearningRecordCache.class);
		return LRCDao;
	}
	
	/** Table：学习历史记录 */
	private static RuntimeExceptionDao<LearningHistory, Integer> LHDao;
	public static RuntimeExceptionDao<LearningHistory, Integer> getLHDao() {
		if (LHDao == null)
			LHDao = getHelper().getRuntimeExceptionDao(LearningHistory.class);
		return LHDao;
	}

	/** 保存课程单元 */
	public static void saveUnit(final String courseId, final List<CourseUnit> list) {
		try {
			// Every unit's parent is overwritten with courseId before its upsert, and the whole
			// list is written in one transaction; a SQLException is only printed.
			TransactionManager.callInTransaction(getHelper().getConnectionSource(), new Callable<Void>() {
			    public Void call() {
			        for (CourseUnit d : list) {
			        	d.setParentID(courseId);
				    	getCourseUnitDao().createOrUpdate(d);
					}
			        return null;
			    }
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/** 保存树结构*/
	public static void saveTree(final List<UnitTree> list) {
		try {
			TransactionManager.callInTransaction(getHelper().getConnectionSource(), new Callable<Void>() {
				public Void call() {
					for (UnitTree d : list) {
						//仅保留含至少5个汉字或img标记的boxText，否则清空
						if (!StrUtils.isNullTrim(d.getBoxText())) {
							// For example "第一章第二节" has six CJK characters and is kept, and "<img
							// src=a.png>" is kept by the second pattern, while "答案A" is blanked;
							// both patterns are compiled again for each row.
							Pattern patternC = Pattern.compile("[\u4E00-\u9FFF]{5,}");
							Matcher macherc = patternC.matcher(d.getBoxText());
							Pattern pattern = Pattern.compile("[i,I][m,M][g,G]");
							Matcher macher = pattern.matcher(d.getBoxText());
							if (!macherc.find() && !macher.find()) {
								d.setBoxText("");
							}
						}else{
							d.setBoxText("");
						}
						// Every path above leaves boxText either as the accepted text or as an
						// empty string, so null is never stored.
						getUnitTreeDao().createOrUpdate(d);
					
					}
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/** 保存选项*/
	public static void saveOption(final List<UnitOption> list) {
		try {
			TransactionManager.callInTransaction(getHelper().getConnectionSource(), new Callable<Void>() {
				public Void call() {
					for (UnitOption d : list) {
						//仅保留含至少4个汉字或img标记的boxText，否则清空
						if (!StrUtils.isNullTrim(d.getBoxText())) {
							// The threshold here is four CJK characters rather than five, so an
							// option such as "正确答案" is kept, while a three-character text is
							// blanked unless img appears in it.
							Pattern patternC = Pattern.compile("[\u4E00-\u9FFF]{4,}");
							Matcher macherc = patternC.matcher(d.getBoxText());
							Pattern pattern = Pattern.compile("[i,I][m,M][g,G]");
							Matcher macher = pattern.matcher(d.getBoxText());
							if (!macherc.find() && !macher.find()) {
								d.setBoxText("");
							}
						}else{
							d.setBoxText("");
						}
						getUnitOptionDao().createOrUpdate(d);
					}
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/** 清除课程相关Table数据，保留已下载的课程 */
	public static void deleteAllData() {
		// The three unit tables are always cleared in full, and the Course table is cleared only
		// when there are no download records; otherwise it keeps the downloaded courses.
		ConnectionSource connectionSource = getHelper().getConnectionSource();
		try {
			TableUtils.clearTable(connectionSource, CourseUnit.class);
			TableUtils.clearTable(connectionSource, UnitTree.class);
			TableUtils.clearTable(connectionSource, UnitOption.class);
			//如果下载记录为空，则清空课程表
			//如果下载记录存在，则删除课程表内与下载记录外的数据
			List<DownLoadState> list = getDlstateDao().queryForAll();
			StringBuilder sb = new StringBuilder();
			// A null or empty download list leaves no course to keep, so the whole Course table is
			// cleared.
			if (list != null) {
				if (list.size() > 0) {
					// Builds one placeholder for each download record, so three records give
					// "?,?,?", and args holds their course ids as strings; the statement then
					// deletes every course whose id is not in that set.
					Object[] args = new Object[list.size()];
					for (int i = 0; i < list.size(); i++) {
						args[i] = String.valueOf(list.get(i).getCourseId());
						if (i ==list.size()-1) {
							sb.append("?");
						}else{
							sb.append("?,");
						}
					}
					getHelper().getWritableDatabase().execSQL("DELETE FROM Course WHERE courseId NOT IN ("+sb.toString()+")", args);
					// Returning here skips the clearTable and close calls below, which run only
					// when there are no download records.
					return;
				}
				TableUtils.clearTable(connectionSource, Course.class);
				connectionSource.close();
			}else{
				TableUtils.clearTable(connectionSource, Course.class);
				connectionSource.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/** 清除课程相关Table数据*/
	public static void deleteAllDataAndDownload() {
		// Course is cleared whatever download records exist, which is where this method differs
		// from deleteAllData.
		ConnectionSource connectionSource = getHelper().getConnectionSource();
		try {
			//不清空下载记录表
			TableUtils.clearTable(connectionSource, CourseUnit.class);
			TableUtils.clearTable(connectionSource, UnitTree.class);
			TableUtils.clearTable(connectionSource, UnitOption.class);
			TableUtils.clearTable(connectionSource, Course.class);
			connectionSource.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/** 清空指定类对应表的数据*/
	public static void deleteCatcheData(Class<?> clazz) {
		// clazz goes straight to OrmLite, which needs a table mapping for it, and a SQLException
		// is only printed.
		ConnectionSource connectionSource = getHelper().getConnectionSource();
		try {
			TableUtils.clearTable(connectionSource, clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes a course's units, tree nodes, options and download record, matched through three
	 * column names; the Course row itself stays. The four deletes are separate statements, so a
	 * SQLException from a later one leaves the earlier deletes applied and propagates to the
	 * caller.
	 */
	public static void deleteCourse(String courseID) throws SQLException {
		// 删除CourseUnit表数据
		getCourseUnitDao().delete(getCourseUnitDao().queryBuilder().where().eq("parentID", courseID).query());
		// 删除UnitTree表数据
		getUnitTreeDao().delete(getUnitTreeDao().queryBuilder().where().eq("parentCourse", courseID).query());
		// 删除UnitOption表数据
		getUnitOptionDao().delete(getUnitOptionDao().queryBuilder().where().eq("parentCourse", courseID).query());
		// 删除DownLoadState表数据
		getDlstateDao().delete(getDlstateDao().queryBuilder().where().eq("courseId", courseID).query());
	}
	
}
