/*
 * One choice within a submitted question: its text, whether the question allows several answers,
 * and whether this choice was selected.
 */
package com.torririo.android.zsdx.model;

/**
 * 提交的选项
 */
public class SubmitOption {
	
	/**
	 * 选项内容
	 */
	private String optionName;
	
	/**
	 * 是否允许多选
	 */
	private boolean checkBox;
	
	/**
	 * 选项是否选中
	 */
	private boolean isSelect;
	
	/**
	 * @param optionName
	 * @param checkBox
	 * @param isSelect
	 */
	public SubmitOption(String optionName, boolean checkBox, boolean isSelect) {
		// Sets the text and both boolean flags.
		super();
		this.optionName = optionName;
		this.checkBox = checkBox;
		this.isSelect = isSelect;
	}
	
	public SubmitOption(){}

	public String getOptionName() {
		return optionName;
	}
	
	public boolean isCheckBox() {
		return checkBox;
	}
	/**
	 * Reads the isSelect field; its setter is named setSelect.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}
	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	/**
	 * Writes the field read by isSelect().
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
}
