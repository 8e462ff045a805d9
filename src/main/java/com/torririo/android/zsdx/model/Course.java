/*
 * Holds one course as an ORMLite row keyed by its course id, with its title, intro, cover image,
 * file and learner counts, video address, timestamps, selection and public flags, sort order and
 * author. Instances are filled either field by field through the setters or all at once through
 * the full constructor. compareTo lets a list of courses be sorted by creation time, oldest first.
 */
package com.torririo.android.zsdx.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * 课程
 */
public class Course implements Comparable<Course> {
	/**
	 * 课程Id
	 */
	@DatabaseField(id = true)
	private String courseId;
	/**
	 * 课程标题
	 */
	@DatabaseField
	private String courseTitle;
	/**
	 * 课程简介
	 */
	@DatabaseField
	private String courseIntro;
	/**
	 * 课程图片
	 */
	@DatabaseField
	private String courseIcover;
	/**
	 * 课程文件数量
	 */
	@DatabaseField
	private int chapterCount;
	/**
	 * 课程学习人数
	 */
	@DatabaseField
	private int learnCount;
	/**
	 * 课程视频地址
	 */
	@DatabaseField
	private String videoUrl;
	/**
	 * 课程创建日期
	 */
	@DatabaseField
	private long createTime;
	/**
	 * 是否选课
	 */
	@DatabaseField
	private int isSelect;
	/**
	 * 课程否公共
	 */
	@DatabaseField
	private int isPublic;
	/**
	 * 课程排序
	 */
	@DatabaseField
	private int order;
	/**
	 * 课程更新时间戳
	 */
	@DatabaseField
	private long modifyTime;
	/**
	 * 课程作者
	 */
	@DatabaseField
	private String courseAuthor;



	/**
	 * No-argument constructor, which ORMLite needs so it can create an instance before setting
	 * fields from a row.
	 */
	public Course() {
	}

	/**
	 * Fills every persisted field in one call, for building a course from data already in hand
	 * rather than from the database.
	 */
	public Course(String courseId, String courseTitle, String courseIntro,
	              String courseIcover, int chapterCount, int learnCount,
	              String videoUrl, long createTime, int isSelect, int isPublic,
	              int order, long modifyTime, long extraTime, String courseAuthor) {
		super();
		this.courseId = courseId;
		this.courseTitle = courseTitle;
		this.courseIntro = courseIntro;
		this.courseIcover = courseIcover;
		this.chapterCount = chapterCount;
		this.learnCount = learnCount;
		this.videoUrl = videoUrl;
		this.createTime = createTime;
		this.isSelect = isSelect;
		this.isPublic = isPublic;
		this.order = order;
		this.modifyTime = modifyTime;
		this.courseAuthor = courseAuthor;
	}

	/**
	 * Orders by creation time ascending: 1000 against 2000 gives a negative result, so the earlier
	 * course sorts first. Two courses with the same creation time compare as 0 whatever their ids,
	 * so a sort keeps no particular order between them.
	 */
	@Override
	public int compareTo(Course another) {
		// getCreateTime boxes the primitive long, which is what makes Long.compareTo available
		// here. The boxed value is never null.
		return this.getCreateTime().compareTo(another.getCreateTime());
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public String getCourseAuthor() {
		return courseAuthor;
	}

	public String getCourseIcover() {
		return courseIcover;
	}

	public String getCourseId() {
		return courseId;
	}
	public String getCourseIntro() {
		return courseIntro;
	}
	public String getCourseTitle() {
		return courseTitle;
	}

	/**
	 * Returns a boxed Long, unlike the other numeric getters, because compareTo calls
	 * Long.compareTo on the result.
	 */
	public Long getCreateTime() {
		return createTime;
	}
	public int getIsPublic() {
		return isPublic;
	}
	public int getIsSelect() {
		return isSelect;
	}
	public int getLearnCount() {
		return learnCount;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public int getOrder() {
		return order;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}
	public void setCourseAuthor(String courseAuthor) {
		this.courseAuthor = courseAuthor;
	}
	public void setCourseIcover(String courseIcover) {
		this.courseIcover = courseIcover;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setCourseIntro(String courseIntro) {
		this.courseIntro = courseIntro;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
	public void setLearnCount(int learnCount) {
		this.learnCount = learnCount;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * Lists every persisted field in declaration order, for logging and debugging.
	 */
	@Override
	public String toString() {
		return "Course [courseId=" + courseId + ", courseTitle=" + courseTitle
				+ ", courseIntro=" + courseIntro + ", courseIcover="
				+ courseIcover + ", chapterCount=" + chapterCount
				+ ", learnCount=" + learnCount + ", videoUrl=" + videoUrl
				+ ", createTime=" + createTime + ", isSelect=" + isSelect
				+ ", isPublic=" + isPublic + ", order=" + order
				+ ", modifyTime=" + modifyTime + ", courseAuthor="
				+ courseAuthor + "]";
	}



}
