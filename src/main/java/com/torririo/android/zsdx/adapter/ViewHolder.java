package com.torririo.android.zsdx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView 的ViewHolder
 */
public class ViewHolder {
	/** 标题 */
	public TextView title;

	/** 数量 */
	public TextView number;

	/** 状态 */
	public TextView state;

	/** 简介 */
	public TextView intro;

	/** 封面 */
	public ImageView cover;
}
