/*
 * Adapter that shows a tree as a flat list. The constructor orders all nodes with
 * TreeUtils.sortNodes, keeps the visible subset in mNodes, and registers itself as the list's item
 * click listener. A click on a row with children flips its expand flag, updates its icon and
 * rebuilds mNodes from mAllNodes before notifying the list. The external listener is then told
 * about every click, and subclasses build each row in getConvertView.
 */
package com.evranex.android.widget.view.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torririo.android.zsdx.model.UnitTree;

import java.util.List;

/**
 * 树形列表适配器: 只显示根节点和已展开节点的子节点, 点击有子节点的行时展开或收起
 */
public abstract class TreeListViewAdapter extends BaseAdapter implements OnItemClickListener {

	public Context mContext;

	protected LayoutInflater mInflater;

	/** 所有节点, 按树的顺序 */
	protected List<UnitTree> mAllNodes;

	/** 当前显示的节点 */
	protected List<UnitTree> mNodes;

	private OnTreeNodeClickListener onTreeNodeClickListener;

	/**
	 * @param mTree
	 *            显示树的ListView, 本适配器会设为它的行点击监听
	 * @param context
	 * @param datas
	 *            平铺的节点列表
	 * @param defaultExpandLevel
	 *            层级小于该值的节点默认展开
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<UnitTree> datas, int defaultExpandLevel) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = TreeUtils.sortNodes(datas, defaultExpandLevel);
		mNodes = TreeUtils.filterVisibleNode(mAllNodes);
		// Registering here means a later setOnItemClickListener on the same ListView would replace
		// the expand and collapse handling.
		mTree.setOnItemClickListener(this);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mNodes, the visible list, not mAllNodes.
		UnitTree node = mNodes.get(position);
		// 有子节点则展开或收起, 并刷新显示的节点
		if (node.getChildren() != null && node.getChildren().size() > 0) {
			node.setExpand(!node.isExpand());
			TreeUtils.setNodeIcon(node);
			mNodes = TreeUtils.filterVisibleNode(mAllNodes);
			// The position passed to the listener below is still the clicked node's index, because
			// only its descendants appear or vanish after it.
			notifyDataSetChanged();
		}
		if (onTreeNodeClickListener != null) {
			onTreeNodeClickListener.onClick(node, position);
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnitTree node = mNodes.get(position);
		// The subclass builds or reuses the row. The left padding set next overwrites any left
		// padding the subclass chose; for example, level 2 gets 60 px.
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(UnitTree node, int position, View convertView, ViewGroup parent);
}
