/*
 * Opens ChapterPointActivity for one tree node, passing its id and parentUnit; SimpleTreeAdapter
 * attaches one to the type icon of each non-leaf row, and the adapter's mContext starts the
 * activity.
 */
package com.torririo.android.zsdx.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.torririo.android.zsdx.activity.mycourse.ChapterPointActivity;
import com.torririo.android.zsdx.model.UnitTree;

class ChapterClickListener implements OnClickListener {
	final SimpleTreeAdapter adapter;
	private final UnitTree tree;

	ChapterClickListener(SimpleTreeAdapter simpleTreeAdapter, UnitTree unitTree) {
		adapter = simpleTreeAdapter;
		tree = unitTree;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(adapter.mContext, ChapterPointActivity.class);
		intent.putExtra("id", tree.getId());
		intent.putExtra("parentUnit", tree.getParentUnit());
		adapter.mContext.startActivity(intent);
	}
}
