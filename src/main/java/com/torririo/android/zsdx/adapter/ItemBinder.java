package com.torririo.android.zsdx.adapter;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * createView inflates a row and stores its views in holder. bindView then fills those views for
 * position.
 */
public interface ItemBinder {
	/**
	 * 创建一个 ItemView 的布局
	 */
	public View createView(LayoutInflater inflater, ViewHolder holder, View convertView, List<?> list, int position);

	/**
	 * 绑定数据
	 * 
	 * @param holder
	 * @param list
	 * @param position
	 */
	public void bindView(ViewHolder holder, List<?> list, int position);
}
