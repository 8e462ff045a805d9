/*
 * Renders rows with the platform's simple_list_item_1 layout and writes the same text 测试 on every
 * row, whatever the list holds.
 */
package com.torririo.android.zsdx.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.adapter.ViewHolder;

import java.util.List;

public class TextItemBinder implements ItemBinder {

	@Override
	public View createView(LayoutInflater inflater, ViewHolder holder, View convertView, List<?> list, int position) {
		convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
		holder.title = (TextView) convertView.findViewById(android.R.id.text1);
		return convertView;
	}

	@Override
	public void bindView(ViewHolder holder, List<?> list, int position) {
		holder.title.setText("测试");
	}
}
