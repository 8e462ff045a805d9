package com.evranex.android.widget.view.treelist;

import com.torririo.android.zsdx.model.UnitTree;

/**
 * 树节点点击监听
 */
public interface OnTreeNodeClickListener {

	/**
	 * 点击某一行节点
	 * 
	 * @param node
	 *            被点击的节点
	 * @param position
	 *            在当前显示列表中的位置
	 */
	void onClick(UnitTree node, int position);
}
