/*
 * Holds one option entry as an ORMLite row keyed by id. It links to its course, unit and parent,
 * and carries the title text, the choice-question flag, the option text and a video address.
 * isChecked has no @DatabaseField, so it is screen-only state: false after loading and never
 * saved. getUnitOption turns UnitTree entries into fresh UnitOption objects.
 */
package com.torririo.android.zsdx.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程选项类
 */
public class UnitOption {

	/**主键id*/
	@DatabaseField(id=true)
	private String id;
	
	/**课程id*/
	@DatabaseField
	private String parentCourse;
	
	/**单元id*/
	@DatabaseField
	private String parentUnit;
	
	/**
	 * 父id
	 */
	@DatabaseField
	private String parentID;

	/**模块标题*/
	@DatabaseField
	private String text;

	/**判断是否是选择题，选择题为true*/
	@DatabaseField
	private boolean checkBox;

	/**模块选项内容*/
	@DatabaseField
	private String boxText;

	/**视频播放地址*/
	@DatabaseField
	private String videoUrl;
	
	/**
	 * 判断是否选中
	 */
	private boolean isChecked;

	

	/**
	 * 构造函数
	 * @param id
	 * @param parentCourse
	 * @param parentUnit
	 * @param parentID
	 * @param text
	 * @param checkBox
	 * @param boxText
	 * @param videoUrl
	 */
	public UnitOption(String id, String parentCourse, String parentUnit,
			String parentID, String text, boolean checkBox, String boxText,
			String videoUrl) {
		// Sets every persisted field; isChecked stays false.
		super();
		this.id = id;
		this.parentCourse = parentCourse;
		this.parentUnit = parentUnit;
		this.parentID = parentID;
		this.text = text;
		this.checkBox = checkBox;
		this.boxText = boxText;
		this.videoUrl = videoUrl;
	}



	/**
	 * No-argument constructor used by ORMLite and by getUnitOption.
	 */
	public UnitOption(){
	}

	/**
	 * 将UnitTree收纳进UnitOption
	 * @param list
	 * @return
	 */
	public static List<UnitOption> getUnitOption(List<UnitTree> list) {
		// Result keeps the input's order and size; an empty input gives an empty list, and a null
		// list throws NullPointerException in the loop.
		List<UnitOption> options = new ArrayList<UnitOption>();
		for (UnitTree u : list) {
			// Only the eight persisted fields are copied, so every returned option starts
			// unchecked.
			UnitOption up =new UnitOption();
			up.setId(u.getId());
			up.setParentCourse(u.getParentCourse());
			up.setParentUnit(u.getParentUnit());
			up.setParentID(u.getParentID());
			up.setText(u.getText());
			up.setCheckBox(u.getCheckBox());
			up.setBoxText(u.getBoxText());
			up.setVideoUrl(u.getVideoUrl());
			options.add(up);
		}
		return options;
	}

	/**
	 * 切换选中状态
	 */
	public void changeChecked() {
		// Flips the flag, like isChecked = !isChecked; two calls in a row restore the original
		// state.
		if(isChecked){
			isChecked = false;
		}else{
			isChecked = true;
		}
	}

	public String getBoxText() {
		return boxText;
	}

	/**
	 * Named getCheckBox rather than isCheckBox, matching the getCheckBox call on UnitTree above.
	 */
	public boolean getCheckBox() {
		return checkBox;
	}



	public String getId() {
		return id;
	}



	public String getParentCourse() {
		return parentCourse;
	}



	public String getParentID() {
		return parentID;
	}



	public String getParentUnit() {
		return parentUnit;
	}



	public String getText() {
		return text;
	}

	public String getVideoUrl() {
		return videoUrl;
	}



	/**
	 * In-memory selection state only, never read from or written to the database.
	 */
	public boolean isChecked() {
		return isChecked;
	}



	public void setBoxText(String boxText) {
		this.boxText = boxText;
	}



	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}



	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}



	public void setId(String id) {
		this.id = id;
	}



	public void setParentCourse(String parentCourse) {
		this.parentCourse = parentCourse;
	}



	public void setParentID(String parentID) {
		this.parentID = parentID;
	}



	public void setParentUnit(String parentUnit) {
		this.parentUnit = parentUnit;
	}



	public void setText(String text) {
		this.text = text;
	}



	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}



	/**
	 * Prints the persisted fields only; isChecked is left out.
	 */
	@Override
	public String toString() {
		return "Option [id=" + id + ", parentCourse=" + parentCourse
				+ ", parentUnit=" + parentUnit + ", parentID=" + parentID
				+ ", text=" + text + ", checkBox=" + checkBox + ", boxText="
				+ boxText + ", videoUrl=" + videoUrl + "]";
	}

}
