/*
 * Caches the three views of one tree row, plus its owning adapter.
 */
package com.torririo.android.zsdx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TreeViewHolder {
	final SimpleTreeAdapter adapter;
	ImageView icon;
	TextView label;
	ImageView typeIcon;

	TreeViewHolder(SimpleTreeAdapter adapter) {
		super();
		this.adapter = adapter;

	}
}
