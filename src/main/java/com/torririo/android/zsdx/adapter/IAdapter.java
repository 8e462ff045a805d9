/*
 * Adapts any list to a ListView and leaves layout to an ItemBinder: when a row has no view yet,
 * the binder builds one and fills a new ViewHolder that is kept as the view's tag, and on every
 * call the binder binds that position's data into the holder.
 */
package com.torririo.android.zsdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：行的创建和数据绑定交给 ItemBinder
 */
public class IAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ItemBinder binder;
	private List<?> list;

	public IAdapter(Context context, ItemBinder binder, List<?> list) {
		this.inflater = LayoutInflater.from(context);
		this.binder = binder;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 行ID即位置（LearningUnitActivity 以它作为列表下标）
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The view the binder returns, not convertView, is tagged and later reused.
			convertView = binder.createView(inflater, holder, convertView, list, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		binder.bindView(holder, list, position);
		return convertView;
	}
}
