/*
 * Caches one study session locally as an ORMLite row with a generated id: the course and unit ids
 * and names, the user, start and end times, and the correct and wrong answer counts. The short
 * constructor starts a session for the current user at the current time. submitLRC later uploads
 * every cached row on a background thread and deletes each row the server accepts. Records kept
 * while offline or rejected stay in the table and are retried on the next call.
 */
package com.torririo.android.zsdx.model;

import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.zsdx.MyApplication;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

/**
 * 学习记录缓存类
 */
public class LearningRecordCache {

	/**
	 * id
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * 课程id
	 */
	@DatabaseField
	private String courseId;

	/**
	 * 课程名称
	 */
	@DatabaseField
	private String courseName;

	/**
	 * 单元id
	 */
	@DatabaseField
	private String unitId;

	/**
	 * 单元名称
	 */
	@DatabaseField
	private String unitName;

	/**
	 * 用户id
	 */
	@DatabaseField
	private String userId;

	/**
	 * 开始时间
	 */
	@DatabaseField
	private long startTime;

	/**
	 * 结束时间
	 */
	@DatabaseField
	private long endTime;

	/**
	 * 正确数量
	 */
	@DatabaseField
	private int correntNum;

	/**
	 * 错误数量
	 */
	@DatabaseField
	private int errorNum;

	/**
	 * Set only through the full constructor or setUnitTreeId; the four-argument constructor leaves
	 * it null.
	 */
	@DatabaseField
	private String unitTreeId;

	/**
	 * 构造函数一
	 */
	public LearningRecordCache(int id, String courseId, String courseName,
			String unitId, String unitName, String userId, long startTime,
			long endTime, int correntNum, int errorNum, String unitTreeId) {
		// Restores a record with every field given, including the id.
		super();
		this.id = id;
		this.courseId = courseId;
		this.courseName = courseName;
		this.unitId = unitId;
		this.unitName = unitName;
		this.userId = userId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.correntNum = correntNum;
		this.errorNum = errorNum;
		this.unitTreeId = unitTreeId;
	}

	/**
	 * 构造函数二，以当前用户和当前时间开始记录
	 * 
	 * @param courseId
	 * @param courseName
	 * @param unitId
	 * @param unitName
	 */
	public LearningRecordCache(String courseId, String courseName,
			String unitId, String unitName) {

		// Stamps the current user and the current time at construction, so create this object when
		// the session begins. endTime, the two counts and unitTreeId stay 0 or null until their
		// setters are called.
		userId = UserManager.getUserId();
		startTime = System.currentTimeMillis();
		this.courseId = courseId;
		this.courseName = courseName;
		this.unitId = unitId;
		this.unitName = unitName;
	}

	/**
	 * No-argument constructor used by ORMLite when reading rows back.
	 */
	public LearningRecordCache() {
	}

	/**
	 * 提交学习记录
	 * 
	 */
	public static void submitLRC() {
		// Checks connectivity first. When offline the method does nothing, and the cached rows
		// wait for a later call.
		if (NetworkUtils.isNetConnected(MyApplication.getInstance())) {
			// The database and network work runs on a new thread, so the method returns before any
			// upload finishes and callers get no result back.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Reads every cached row, whichever user it belongs to.
					List<LearningRecordCache> lCaches = DatabaseHelper
							.getLRCDao().queryForAll();
					if (lCaches != null) {
						for (LearningRecordCache record : lCaches) {
							int code = 0;
							code = JsonClient.submitRecord(record);
							// Deletes a row only when submitRecord returns PubData.OK. Any other
							// code leaves the row in place, so the same record is sent again on
							// the next submitLRC call.
							if (PubData.OK == code) {
								DatabaseHelper.getLRCDao().deleteById(record.getId());
							}
						}
					}
				}
			}).start();
		}
	}

	public int getCorrentNum() {
		return correntNum;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getErrorNum() {
		return errorNum;
	}

	public int getId() {
		return id;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUnitTreeId() {
		return unitTreeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setCorrentNum(int correntNum) {
		this.correntNum = correntNum;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setErrorNum(int errorNum) {
		this.errorNum = errorNum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setUnitTreeId(String unitTreeId) {
		this.unitTreeId = unitTreeId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "LearningRecordCache [id=" + id + ", courseId=" + courseId
				+ ", courseName=" + courseName + ", unitId=" + unitId
				+ ", unitName=" + unitName + ", userId=" + userId
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", correntNum=" + correntNum + ", errorNum=" + errorNum
				+ ", unitTreeId=" + unitTreeId + "]";
	}

}
