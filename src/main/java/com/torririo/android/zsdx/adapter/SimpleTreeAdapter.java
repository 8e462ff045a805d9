/*
 * Draws each UnitTree row of a tree list: an optional icon, the node text, and a type icon whose
 * image depends on the node's box, box text and video URL. Views are reused through a
 * TreeViewHolder kept as the row's tag, and non-leaf rows get a ChapterClickListener on the type
 * icon.
 */
package com.torririo.android.zsdx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.model.UnitTree;
import com.evranex.android.widget.view.treelist.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeAdapter extends TreeListViewAdapter {
	public SimpleTreeAdapter(Context context, ListView listView, List<UnitTree> datas) {
		super(listView, context, datas, 5);
	}

	public SimpleTreeAdapter(ListView listView, Context context, List<UnitTree> datas, int mutilMode) {
		super(listView, context, datas, mutilMode);
	}

	@Override
	public View getConvertView(UnitTree node, int position, View convertView, ViewGroup parent) {
		TreeViewHolder viewHolder = null;
		// A recycled row reads its cached views back, so each field below is reset on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tree_list, parent, false);
			viewHolder = new TreeViewHolder(this);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.id_treenode_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TreeViewHolder) convertView.getTag();
		}
		// -1 means no icon; INVISIBLE keeps its space so labels stay aligned.
		if (node.getIcon() == -1) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		viewHolder.label.setText(node.getText());

		// A box shows ic_option; otherwise non-blank box text or a video URL shows ic_tree_root,
		// and anything else hides the icon.
		if (node.isHasBox()) {
			viewHolder.typeIcon.setVisibility(View.VISIBLE);
			viewHolder.typeIcon.setImageResource(R.drawable.ic_option);
		} else if ((!node.isHasBox() && node.getBoxText().trim().length() > 0) || (!node.isHasBox() && !TextUtils.isEmpty(node.getVideoUrl()))) {
			viewHolder.typeIcon.setImageResource(R.drawable.ic_tree_root);
			viewHolder.typeIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.typeIcon.setVisibility(View.INVISIBLE);
		}
		// Leaf rows make the icon unclickable rather than removing a listener left by a recycled
		// row; setOnClickListener makes it clickable again.
		if (!node.getLeaf())
			viewHolder.typeIcon.setOnClickListener(new ChapterClickListener(this, node));
		else
			viewHolder.typeIcon.setClickable(false);
		return convertView;
	}
}
