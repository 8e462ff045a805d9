package com.torririo.android.zsdx.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * 各单元信息
 */
public class CourseUnit {

	/**
	 * 单元id
	 */
	@DatabaseField(id = true)
	private String chapterID;

	/**父id*/
	@DatabaseField
	private String parentID;

	/**
	 * 单元名称
	 */
	@DatabaseField
	private String chapterTitle;

	/**
	 * 文件下载地址
	 */
	@DatabaseField
	private String textBoxUrl;

	/**
	 * 视频下载地址
	 */
	@DatabaseField
	private String videoUrl;

	/**
	 * 子单元个数
	 */
	@DatabaseField
	private int childCount;

	/**
	 * 是否考试
	 */
	@DatabaseField
	private int isExam;

	/**创建时间*/
	@DatabaseField
	private String createTime;

	/**文件在SD卡上的地址*/
	@DatabaseField
	private String textBox;

	/**
	 * @return the chapterID
	 */
	public String getChapterID() {
		// chapterID is the primary key (id = true), so two units cannot share it in one table.
		return chapterID;
	}

	/**
	 * @return the chapterTitle
	 */
	public String getChapterTitle() {
		return chapterTitle;
	}

	/**
	 * @return the childCount
	 */
	public int getChildCount() {
		// childCount is a stored value. Nothing in this class counts the units whose parentID
		// equals this chapterID.
		return childCount;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		// createTime is kept as text here, unlike Course, so any ordering done on it is by string
		// rather than by number.
		return createTime;
	}

	/**
	 * @return the isExam
	 */
	public int getIsExam() {
		return isExam;
	}

	/**
	 * @return the parentID
	 */
	public String getParentID() {
		return parentID;
	}

	/**
	 * @return the textBox
	 */
	public String getTextBox() {
		// textBox holds the path on the SD card; textBoxUrl holds the remote address the file is
		// downloaded from.
		return textBox;
	}

	/**
	 * @return the textBoxUrl
	 */
	public String getTextBoxUrl() {
		return textBoxUrl;
	}

	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * @param chapterID
	 *            the chapterID to set
	 */
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	/**
	 * @param chapterTitle
	 *            the chapterTitle to set
	 */
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	/**
	 * @param childCount
	 *            the childCount to set
	 */
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @param isExam
	 *            the isExam to set
	 */
	public void setIsExam(int isExam) {
		this.isExam = isExam;
	}

	/**
	 * @param parentID
	 *            the parentID to set
	 */
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	/**
	 * @param textBox the textBox to set
	 */
	public void setTextBox(String textBox) {
		this.textBox = textBox;
	}

	/**
	 * @param textBoxUrl
	 *            the textBoxUrl to set
	 */
	public void setTextBoxUrl(String textBoxUrl) {
		this.textBoxUrl = textBoxUrl;
	}

	/**
	 * @param videoUrl
	 *            the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		return "CourseUnit [chapterID=" + chapterID + ", parentID=" + parentID
				+ ", chapterTitle=" + chapterTitle + ", textBoxUrl="
				+ textBoxUrl + ", videoUrl=" + videoUrl + ", childCount="
				+ childCount + ", isExam=" + isExam + ", createTime="
				+ createTime + ", textBox=" + textBox + "]";
	}

	/**
	 * Arguments follow the field order. createTime is passed as a String and stored unparsed.
	 */
	public CourseUnit(String chapterID, String parentID, String chapterTitle,
			String textBoxUrl, String videoUrl, int childCount, int isExam,
			String createTime, String textBox) {
		this.chapterID = chapterID;
		this.parentID = parentID;
		this.chapterTitle = chapterTitle;
		this.textBoxUrl = textBoxUrl;
		this.videoUrl = videoUrl;
		this.childCount = childCount;
		this.isExam = isExam;
		this.createTime = createTime;
		this.textBox = textBox;
	}

	/**
	 * ORMLite needs this no-argument constructor to build units read from the database.
	 */
	public CourseUnit() {
	}

}
