/*
 * Prepares a course unit's tree and option rows before opening the exam screen or the tree list
 * screen. Each method shows a progress dialog, and a worker thread then checks the UnitTree table
 * for rows under the unit. If there are none, it reads the unit's _tree and _option JSON files
 * from the course download folder, parses them with Gson and stores them through DatabaseHelper.
 * The worker then posts to a Handler, whose handleMessage cancels the dialog and starts the
 * activity with the ids and titles as extras.
 */
package com.torririo.android.zsdx.db;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.activity.mycourse.CourseExamActivity;
import com.torririo.android.zsdx.activity.mycourse.CourseTreeListActivity;
import com.torririo.android.zsdx.model.UnitOption;
import com.torririo.android.zsdx.model.UnitTree;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.dialog.ConfirmDialog;

import java.sql.SQLException;
import java.util.List;

public class SaveData{
	/**
	 * type is forwarded unchanged as the exam activity's type extra, title goes out as courseName
	 * and unitTitle as courseUnitName.
	 */
	public static void loadExam(final Context context,final int type,final String courseId,final String unitID,final String title,final String unitTitle){
		final ConfirmDialog dialog = new ConfirmDialog(context, 5);
		dialog.setMessage("考题构建中...");
		dialog.show();
		// A Handler built without a Looper binds to the calling thread's looper, so the caller
		// needs one, normally the main thread, where cancelling the dialog and starting the
		// activity take place.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				dialog.cancel();
				Intent intent=new Intent(context,CourseExamActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseName", title);
				intent.putExtra("courseUnitId",unitID);
				intent.putExtra("courseUnitName",unitTitle);
				context.startActivity(intent);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				RuntimeExceptionDao<UnitTree, Integer> treeDao=DatabaseHelper.getUnitTreeDao();
				List<UnitTree> list = null;
				try {
					// The query only decides whether the files must be loaded; the rows it returns
					// are not used afterwards.
					list = treeDao.queryBuilder().where().eq("parentUnit", unitID).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (list==null||list.size()==0) {
					String path = SDCardUtils.COURSE_DOWNLOAD_DIR + courseId + "/";
					String treeJson = SDCardUtils.read(path + unitID + "_tree");
					String optionJson = SDCardUtils.read(path + unitID + "_option");
					try {
						List<UnitTree> trees=new Gson().fromJson(treeJson, new TypeToken<List<UnitTree>>(){}.getType());
						List<UnitOption> options=new Gson().fromJson(optionJson, new TypeToken<List<UnitOption>>(){}.getType());
						// Trees and options are saved in separate transactions, so a failure while
						// saving options leaves the tree rows stored.
						DatabaseHelper.saveTree(trees);
						DatabaseHelper.saveOption(options);
					} catch (JsonParseException e) {// 文件内容无法解析, 按没有数据处理
						e.printStackTrace();
					}
				}
				// The message is sent whether or not anything was loaded, so the screen opens once
				// the worker reaches this point.
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Follows the same flow as loadExam with different extras: the unit id goes out as id and
	 * unitTitle as title.
	 */
	public static void loadTree(final Context context, final String courseId, final String unitID, final String title,final String unitTitle) {
		final ConfirmDialog dialog = new ConfirmDialog(context, 5);
		dialog.setMessage("课程树构建中...");
		dialog.show();
		final Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
					dialog.cancel();
					Intent intent = new Intent(context, CourseTreeListActivity.class);
					intent.putExtra("id", unitID);
					intent.putExtra("title",unitTitle);
					intent.putExtra("courseTitle", title);
					intent.putExtra("courseId", courseId);
					context.startActivity(intent);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				RuntimeExceptionDao<UnitTree, Integer> treeDao=DatabaseHelper.getUnitTreeDao();
				List<UnitTree> list = null;
				try {
					list = treeDao.queryBuilder().where().eq("parentUnit", unitID).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (list==null||list.size()==0) {
					String path = SDCardUtils.COURSE_DOWNLOAD_DIR + courseId + "/";
					String treeJson = SDCardUtils.read(path + unitID + "_tree");
					String optionJson = SDCardUtils.read(path + unitID + "_option");
					try {
						List<UnitTree> trees=new Gson().fromJson(treeJson, new TypeToken<List<UnitTree>>(){}.getType());
						List<UnitOption> options=new Gson().fromJson(optionJson, new TypeToken<List<UnitOption>>(){}.getType());
						DatabaseHelper.saveTree(trees);
						DatabaseHelper.saveOption(options);
					} catch (JsonParseException e) {// 文件内容无法解析, 按没有数据处理
						e.printStackTrace();
					}
				}	
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}).start();
	}
}
