/*
 * Models a node of a course's unit tree. Its fields marked @DatabaseField are stored through
 * ORMLite, keyed by id, and hold the node's text, answer count, box text and video file. isExpand,
 * icon, parent and children are in-memory only and link nodes into a tree. isHasBox, isRoot and
 * isParentExpand derive their state from these fields instead of storing it.
 */
package com.torririo.android.zsdx.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class UnitTree {

	/**
	 * The primary key. The quiz also uses it as the parentID value that links a question to its
	 * UnitOption rows.
	 */
	@DatabaseField(id = true)
	private String id;// 节点标识 
	@DatabaseField
	private String parentCourse;// 课程ID
	@DatabaseField
	private String parentUnit; // 单元ID
	@DatabaseField
	private String parentID; // 父节点标识
	@DatabaseField
	private boolean leaf; // 是否叶子节点（最后一层），所有知识点都为最后一层
	@DatabaseField
	private int level; // 当前层级
	@DatabaseField
	private int trueCount;// 正确答案个数
	@DatabaseField
	private String text; // 显示内容文本
	@DatabaseField
	private boolean checkBox;// 是否显示checkBox
	@DatabaseField
	private String boxList;// 选择框项列表, 以“|”分隔
	@DatabaseField
	private String boxText;// 显示文本内容
	@DatabaseField
	private String videoUrl; // 视频地址, 本地为文件名
	
	private boolean isExpand = false;// 是否展开
	private int icon; // 叶子节点前的图标ID
	private UnitTree parent; // 父节点
	private List<UnitTree> children = new ArrayList<UnitTree>();// 所包含的所有子节点

	/**
	 * The no-argument constructor lets ORMLite create the object before filling its fields.
	 */
	public UnitTree() {
		super();
	}

	/**
	 * Sets every field, the in-memory links included. The children list is stored as given, so it
	 * may be null.
	 */
	public UnitTree(String id, String parentCourse, String parentUnit,
			String parentID, boolean leaf, int level, int trueCount,
			String text, boolean checkBox, String boxList, String boxText,
			String videoUrl, boolean isExpand, int icon, UnitTree parent,
			List<UnitTree> children) {
		super();
		this.id = id;
		this.parentCourse = parentCourse;
		this.parentUnit = parentUnit;
		this.parentID = parentID;
		this.leaf = leaf;
		this.level = level;
		this.trueCount = trueCount;
		this.text = text;
		this.checkBox = checkBox;
		this.boxList = boxList;
		this.boxText = boxText;
		this.videoUrl = videoUrl;
		this.isExpand = isExpand;
		this.icon = icon;
		this.parent = parent;
		this.children = children;
	}

	/**
	 * 判断是否有正确答案
	 * 
	 * @return true:有正确答案
	 */
	public boolean isHasBox() {
		// Example: trueCount 2 gives true, while 0 gives false. The quiz query likewise selects
		// only rows with trueCount above 0.
		return trueCount > 0;
	}

	/**
	 * 获取选择框项列表
	 * 
	 * @return
	 */
	public String getBoxList() {
		return boxList;
	}

	/**
	 * 获取下载文本框中的内容
	 * 
	 * @return
	 */
	public String getBoxText() {
		return boxText;
	}

	/**
	 * 获取是否有选择框
	 * 
	 * @return
	 */
	public boolean getCheckBox() {
		return checkBox;
	}

	/**
	 * 获取这个节点的所有子节点
	 * 
	 * @return
	 */
	public List<UnitTree> getChildren() {
		// Returns the stored list itself, so changes a caller makes to it change this node's
		// children.
		return children;
	}

	/**
	 * 获取图标ID
	 * 
	 * @return
	 */
	public int getIcon() {
		return icon;
	}

	/**
	 * 获取节点ID
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取是否叶子节点（最后一层），所有知识点都为最后一层
	 * 
	 * @return
	 */
	public boolean getLeaf() {
		return leaf;
	}

	/**
	 * 获取节点所处层次
	 * 
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 获取父节点
	 * 
	 * @return
	 */
	public UnitTree getParent() {
		return parent;
	}

	/**
	 * 获取父节点课程ID
	 * 
	 * @return
	 */
	public String getParentCourse() {
		return parentCourse;
	}

	/**
	 * 获取父节点标识
	 * 
	 * @return
	 */
	public String getParentID() {
		return parentID;
	}

	/**
	 * 获取父节点课程单元ID
	 * 
	 * @return
	 */
	public String getParentUnit() {
		return parentUnit;
	}

	/**
	 * 获取节点标题内容
	 * 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * 获取正确答案个数
	 * 
	 * @return
	 */
	public int getTrueCount() {
		return trueCount;
	}

	/**
	 * 获取视频链接
	 * 
	 * @return
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * 获取节点开闭状态
	 * 
	 * @return
	 */
	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * 父节点是否展开
	 * 
	 * @return
	 */
	public boolean isParentExpand() {
		// A root node has no parent to be expanded, so the answer is false.
		if (parent == null) {
			return false;
		}
		return parent.isExpand();
	}

	/**
	 * 是否是根节点
	 * 
	 * @return
	 */
	public boolean isRoot() {
		// Depends only on the in-memory parent link. A node that was loaded but not yet linked
		// counts as a root even when parentID is set.
		return parent == null;
	}

	/**
	 * 设置选择框项列表
	 * 
	 * @param boxList
	 */
	public void setBoxList(String boxList) {
		this.boxList = boxList;
	}

	/**
	 * 设置下载文本框中的内容
	 * 
	 * @param boxText
	 */
	public void setBoxText(String boxText) {
		this.boxText = boxText;
	}

	/**
	 * 设置是否显示选择框
	 * 
	 * @param checkBox
	 */
	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}

	/**
	 * 设置这个节点的所有子节点
	 * 
	 * @param children
	 */
	public void setChildren(List<UnitTree> children) {
		// Replaces the list reference. Passing null removes the empty default list.
		this.children = children;
	}

	/**
	 * 设置结点开闭状态
	 * 
	 * @param isExpand
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * 设置图标ID
	 * 
	 * @param icon
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * 设置id
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 设置是否是叶子节点（最后一层）
	 * 
	 * @param leaf
	 */
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * 设置结点所处层次
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 设置父节点
	 * 
	 * @param parent
	 */
	public void setParent(UnitTree parent) {
		this.parent = parent;
	}

	/**
	 * 设置父节点课程ID
	 * 
	 * @param parentCourse
	 */
	public void setParentCourse(String parentCourse) {
		this.parentCourse = parentCourse;
	}

	/**
	 * 设置父节点标识
	 * 
	 * @param parentID
	 */
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	/**
	 * 设置父节点课程单元ID
	 * 
	 * @param parentUnit
	 */
	public void setParentUnit(String parentUnit) {
		this.parentUnit = parentUnit;
	}

	/**
	 * 设置节点标题内容
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 设置正确答案个数
	 * 
	 * @param trueCount
	 */
	public void setTrueCount(int trueCount) {
		this.trueCount = trueCount;
	}

	/**
	 * 设置视频链接
	 * 
	 * @param videoUrl
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		// Prints the parent as its id only, because a full parent string would list its children
		// again, this node included, and recurse endlessly. The children are printed in full.
		return "UnitTree [id=" + id + ", parentCourse=" + parentCourse
				+ ", parentUnit=" + parentUnit + ", parentID=" + parentID
				+ ", leaf=" + leaf + ", level=" + level + ", trueCount="
				+ trueCount + ", text=" + text + ", checkBox=" + checkBox
				+ ", boxList=" + boxList + ", boxText=" + boxText
				+ ", videoUrl=" + videoUrl + ", isExpand=" + isExpand
				+ ", icon=" + icon + ", parent=" + (parent == null ? null : parent.getId()) + ", children="
				+ children + "]";
	}

}
