/*
 * Top level of a nested submission object. A course, with its id, name, type and user, holds a
 * list of SubmitUnit. Each SubmitUnit holds SubmitIssue entries, and each SubmitIssue holds
 * SubmitOption choices. The class has only plain fields and accessors, with no database
 * annotations.
 */
package com.torririo.android.zsdx.model;

import java.util.List;

/**
 * 提交的课程
 */
public class SubmitCourse {

	/**
	 * 课程id
	 */
	private String courseId;

	/**
	 * 课程名称
	 */
	private String courseName;

	/**
	 * 类型
	 */
	private int type;

	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * 课程单元
	 */
	private List<SubmitUnit> courseUnits;

	/**
	 * 构造函数
	 * 
	 * @param courseId
	 * @param courseName
	 * @param type
	 * @param userId
	 * @param courseUnits
	 */
	public SubmitCourse(String courseId, String courseName, int type,
			String userId, List<SubmitUnit> courseUnits) {
		// The course unit list is stored by reference, so later changes to the caller's list show
		// through getCourseUnits.
		super();
		this.courseId = courseId;
		this.courseName = courseName;
		this.type = type;
		this.userId = userId;
		this.courseUnits = courseUnits;
	}

	/**
	 * Empty constructor for building the object through setters.
	 */
	public SubmitCourse() {
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public List<SubmitUnit> getCourseUnits() {
		return courseUnits;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseUnits(List<SubmitUnit> courseUnits) {
		this.courseUnits = courseUnits;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The list prints through its own toString. SubmitUnit defines no toString, so each unit
	 * appears as a default object identity string.
	 */
	@Override
	public String toString() {
		return "SubmitCourse [courseId=" + courseId + ", courseName="
				+ courseName + ", type=" + type + ", userId=" + userId
				+ ", courseUnits=" + courseUnits + "]";
	}

}
