/*
 * One submitted unit: its id and name, start and end times, and the list of SubmitIssue questions
 * answered in it. It sits between SubmitCourse and SubmitIssue in the submission tree.
 */
package com.torririo.android.zsdx.model;

import java.util.List;

/**
 * 提交的单元
 */
public class SubmitUnit {

	/**
	 * 单元id
	 */
	private String courseUnitId;

	/**
	 * 单元名称
	 */
	private String courseUnitName;

	/**
	 * 开始时间
	 */
	private long startTime;

	/**
	 * 结束时间
	 */
	private long endTime;

	/**
	 * 题目
	 */
	private List<SubmitIssue> options;

	/**
	 * @param courseUnitId
	 * @param courseUnitName
	 * @param startTime
	 * @param endTime
	 * @param options
	 */
	public SubmitUnit(String courseUnitId, String courseUnitName,
			long startTime, long endTime, List<SubmitIssue> options) {
		// Full constructor, used when the unit's start and end times are known.
		super();
		this.courseUnitId = courseUnitId;
		this.courseUnitName = courseUnitName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.options = options;
	}

	/**
	 * @param courseUnitId
	 * @param courseUnitName
	 * @param options
	 */
	public SubmitUnit(String courseUnitId, String courseUnitName,
			List<SubmitIssue> options) {
		// Leaves startTime and endTime at 0; call the setters if times are needed.
		super();
		this.courseUnitId = courseUnitId;
		this.courseUnitName = courseUnitName;
		this.options = options;
	}

	public SubmitUnit() {
	}

	public String getCourseUnitId() {
		return courseUnitId;
	}

	public String getCourseUnitName() {
		return courseUnitName;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Returns the SubmitIssue list held in the options field.
	 */
	public List<SubmitIssue> getOptions() {
		return options;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setCourseUnitId(String courseUnitId) {
		this.courseUnitId = courseUnitId;
	}

	public void setCourseUnitName(String courseUnitName) {
		this.courseUnitName = courseUnitName;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setOptions(List<SubmitIssue> options) {
		this.options = options;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
