package com.torririo.android.zsdx.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * 学习历史记录
 */
public class LearningHistory {

	/**
	 * The database generates Id on insert, so many rows may share the same courseId, chapterId and
	 * unitTreeId.
	 */
	@DatabaseField(generatedId=true)
	private int Id;

	/**
	 * 课程ID
	 */
	@DatabaseField
	private String courseId;

	/**
	 * 父Id
	 */
	@DatabaseField
	private String chapterId;

	@DatabaseField
	private String unitTreeId;

	
	
	
	/**
	 * Id is the only key. None of the other three fields is unique.
	 */
	public LearningHistory(int id, String courseId, String chapterId,
            String unitTreeId) {
	    super();
	    Id = id;
	    this.courseId = courseId;
	    this.chapterId = chapterId;
	    this.unitTreeId = unitTreeId;
    }




	/**
	 * @return the chapterId
	 */
	public String getChapterId() {
		return chapterId;
	}

	/**
	 * @return the courseId
	 */
	public String getCourseId() {
		return courseId;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return Id;
	}

	/**
	 * @return the unitTreeId
	 */
	public String getUnitTreeId() {
		return unitTreeId;
	}

	/**
	 * @param chapterId
	 *            the chapterId to set
	 */
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * @param courseId
	 *            the courseId to set
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		Id = id;
	}

	/**
	 * @param unitTreeId
	 *            the unitTreeId to set
	 */
	public void setUnitTreeId(String unitTreeId) {
		this.unitTreeId = unitTreeId;
	}




	/**
	 * ORMLite builds history rows read from the database through this constructor.
	 */
	public LearningHistory() {
	}




	@Override
	public String toString() {
		return "learningHistory [Id=" + Id + ", courseId=" + courseId
				+ ", chapterId=" + chapterId + ", unitTreeId=" + unitTreeId
				+ "]";
	}

}
