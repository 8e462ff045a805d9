/*
 * Fills download rows from DownLoadState items with the cover image, the course title and the
 * download time; number and state are never set here.
 */
package com.torririo.android.zsdx.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.utils.TimeUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.adapter.ViewHolder;
import com.torririo.android.zsdx.model.DownLoadState;

import java.util.List;

public class DownloadItemBinder implements ItemBinder {

	@Override
	public View createView(LayoutInflater inflater, ViewHolder holder, View convertView, List<?> list, int position) {
		convertView = inflater.inflate(R.layout.item_download_course, null);
		holder.cover = (ImageView) convertView.findViewById(R.id.iv_book_picture);
		holder.title = (TextView) convertView.findViewById(R.id.tv_book_title);
		// The intro slot holds the download time view, not a course introduction.
		holder.intro = (TextView) convertView.findViewById(R.id.tv_course_download_time);
		return convertView;
	}

	@Override
	public void bindView(ViewHolder holder, List<?> list, int position) {
		DownLoadState download = (DownLoadState) list.get(position);
		holder.title.setText(download.getCourseTitle());
		DisplayImageUtils.displayImageRec(download.getCourseIcover(), holder.cover);
		// The time is formatted by TimeUtils.longToString with this pattern, after the 下载时间:
		// label.
		holder.intro.setText("下载时间:" + TimeUtils.longToString(download.getDownloadTime(), "yyyy-MM-dd HH:mm:ss"));
	}
}
