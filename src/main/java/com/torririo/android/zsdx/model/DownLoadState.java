/*
 * Records one course in the download queue as an ORMLite table row. The course id is the primary
 * key, so each course has at most one queue row. Besides the title and cover image, it keeps two
 * millisecond-style long timestamps: when the course joined the queue and when it was last
 * updated.
 */
package com.torririo.android.zsdx.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载队列
 */
@DatabaseTable
public class DownLoadState {

	/**
	 * 课程ID
	 */
	@DatabaseField(id = true)
	private String courseId;

	/**
	 * 课程名称
	 */
	@DatabaseField
	private String CourseTitle;

	/**
	 * 课程图片
	 */
	@DatabaseField
	private String courseIcover;

	/**
	 * 课程加入时间
	 */
	@DatabaseField
	private long downloadTime;

	/**
	 * 最后更新时间
	 */
	@DatabaseField
	private long downLoadModifyTime;

	/**
	 * The title field is spelled CourseTitle with a capital letter, so the assignment needs no
	 * this. prefix. ORMLite's default column name follows that spelling.
	 */
	public DownLoadState(String courseId, String courseTitle,
			String courseIcover, long downloadTime, long downLoadModifyTime) {
		super();
		this.courseId = courseId;
		CourseTitle = courseTitle;
		this.courseIcover = courseIcover;
		this.downloadTime = downloadTime;
		this.downLoadModifyTime = downLoadModifyTime;
	}

	/**
	 * No-argument constructor that ORMLite uses when it builds objects from queried rows.
	 */
	public DownLoadState() {
	}

	public String getCourseIcover() {
		return courseIcover;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseTitle() {
		return CourseTitle;
	}

	public long getDownLoadModifyTime() {
		return downLoadModifyTime;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setCourseIcover(String courseIcover) {
		this.courseIcover = courseIcover;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseTitle(String courseTitle) {
		CourseTitle = courseTitle;
	}

	public void setDownLoadModifyTime(long downLoadModifyTime) {
		this.downLoadModifyTime = downLoadModifyTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	/**
	 * Prints all five persisted fields, for logging.
	 */
	@Override
	public String toString() {
		return "DownLoadState [courseId=" + courseId + ", CourseTitle="
				+ CourseTitle + ", courseIcover=" + courseIcover
				+ ", downloadTime=" + downloadTime + ", downLoadModifyTime="
				+ downLoadModifyTime + "]";
	}
}
