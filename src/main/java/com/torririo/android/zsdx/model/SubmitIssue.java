/*
 * Describes one submitted question: its name, an int flag for correctness and the list of
 * SubmitOption choices shown for it.
 */
package com.torririo.android.zsdx.model;

import java.util.List;

/**
 * 提交的题目
 */
public class SubmitIssue {

	/**
	 * 题目名称
	 */
	private String issueName;
	
	/**
	 * 正确标识
	 */
	private int trueCount;
	
	/**
	 * 提交的选项
	 */
	private List<SubmitOption> option;
	
	/**
	 * @param issueName
	 * @param trueCount
	 * @param option
	 */
	public SubmitIssue(String issueName, int trueCount, List<SubmitOption> option) {
		// Keeps the option list by reference, not as a copy.
		super();
		this.issueName = issueName;
		this.trueCount = trueCount;
		this.option = option;
	}

	public SubmitIssue() {
	}

	public String getIssueName() {
		return issueName;
	}

	public List<SubmitOption> getOption() {
		return option;
	}

	/**
	 * Returns the int held as the correctness mark, unchanged.
	 */
	public int getTrueCount() {
		return trueCount;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public void setOption(List<SubmitOption> option) {
		this.option = option;
	}

	public void setTrueCount(int trueCount) {
		this.trueCount = trueCount;
	}
}
