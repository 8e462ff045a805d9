/*
 * Builds and filters the tree for TreeListViewAdapter. sortNodes relinks nodes by id and parentID,
 * then walks each root depth-first so every parent is followed by its subtree, setting default
 * expansion and icons along the way. filterVisibleNode keeps nodes whose ancestors are all
 * expanded, and setNodeIcon maps the expand state to an icon.
 */
package com.evranex.android.widget.view.treelist;

import com.torririo.android.zsdx.model.UnitTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表工具类
 */
public class TreeUtils {

	/** 展开时的图标 */
	static final int ICON_EXPAND = android.R.drawable.arrow_up_float;
	/** 收起时的图标 */
	static final int ICON_COLLAPSE = android.R.drawable.arrow_down_float;

	/**
	 * 按id和parentID把节点连成树, 并按树的顺序(父节点后紧跟它的子树)返回
	 * 
	 * @param datas
	 *            平铺的节点列表, 可为null
	 * @param defaultExpandLevel
	 *            层级小于该值的节点默认展开
	 * @return 排好序的同一批节点
	 */
	public static List<UnitTree> sortNodes(List<UnitTree> datas, int defaultExpandLevel) {
		List<UnitTree> result = new ArrayList<UnitTree>();
		if (datas == null) {
			return result;
		}
		// 清掉旧的父子关系
		Map<String, UnitTree> map = new HashMap<String, UnitTree>();
		for (UnitTree node : datas) {
			// Resetting parent and children lets the method run again on the same nodes without
			// duplicating children.
			node.setParent(null);
			node.setChildren(new ArrayList<UnitTree>());
			// With duplicate ids the later node wins the map entry, so earlier nodes with that id
			// receive no children.
			map.put(node.getId(), node);
		}
		// 重新挂到父节点下, 兄弟之间保持原来的顺序
		for (UnitTree node : datas) {
			UnitTree parent = map.get(node.getParentID());
			// A node naming itself as its parent is skipped, and an unknown parentID leaves its
			// parent null.
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		for (UnitTree node : datas) {
			// Only nodes for which isRoot holds start a walk; every other node appears only inside
			// its root's subtree.
			if (node.isRoot()) {
				addNode(result, node, defaultExpandLevel);
			}
		}
		return result;
	}

	/**
	 * 把节点及其子树依次加入列表
	 */
	private static void addNode(List<UnitTree> result, UnitTree node, int defaultExpandLevel) {
		result.add(node);
		// Example: defaultExpandLevel 1 expands level-0 nodes only, and 0 expands none. Nodes that
		// are already expanded are never collapsed here.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		setNodeIcon(node);
		for (UnitTree child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	/**
	 * 过滤出需要显示的节点(所有祖先都已展开)
	 */
	static List<UnitTree> filterVisibleNode(List<UnitTree> nodes) {
		List<UnitTree> result = new ArrayList<UnitTree>();
		for (UnitTree node : nodes) {
			if (isVisible(node)) {
				result.add(node);
			}
		}
		return result;
	}

	private static boolean isVisible(UnitTree node) {
		// Walks up one parent at a time, so the cost grows with the node's depth.
		return node.isRoot() || (node.isParentExpand() && isVisible(node.getParent()));
	}

	/**
	 * 设置节点图标: 有子节点的按开闭状态设置, 叶子节点为-1(不显示)
	 */
	static void setNodeIcon(UnitTree node) {
		if (node.getChildren() != null && node.getChildren().size() > 0) {
			node.setIcon(node.isExpand() ? ICON_EXPAND : ICON_COLLAPSE);
		} else {
			// -1 marks a leaf that has no icon.
			node.setIcon(-1);
		}
	}
}
