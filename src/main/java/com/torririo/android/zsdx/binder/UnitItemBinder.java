/*
 * Fills learning unit rows from CourseUnit items with the chapter title and the number of child
 * items.
 */
package com.torririo.android.zsdx.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.adapter.ViewHolder;
import com.torririo.android.zsdx.model.CourseUnit;

import java.util.List;

public class UnitItemBinder implements ItemBinder {

	@Override
	public View createView(LayoutInflater inflater, ViewHolder holder, View convertView, List<?> list, int position) {
		convertView = inflater.inflate(R.layout.item_learning_unit, null);
		holder.title = (TextView) convertView.findViewById(R.id.unit_name);
		holder.number = (TextView) convertView.findViewById(R.id.unit_number);
		holder.cover = (ImageView) convertView.findViewById(R.id.ok);
		return convertView;
	}

	@Override
	public void bindView(ViewHolder holder, List<?> list, int position) {
		CourseUnit unit = (CourseUnit) list.get(position);
		holder.title.setText(unit.getChapterTitle());
		// The label is the child count followed by 个知识点问答, for example 3个知识点问答.
		holder.number.setText(unit.getChildCount() + "个知识点问答");
	}
}
