/*
 * Fills rows of the user's own courses with title, intro, cover and a learned/total chapter count
 * whose color shows completion.
 */
package com.torririo.android.zsdx.binder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.adapter.ViewHolder;
import com.torririo.android.zsdx.model.Course;

import java.util.List;

/**
 * 我的课程的ItemBinder
 */
public class MyCourseItemBinder implements ItemBinder {
	@Override
	public View createView(LayoutInflater inflater, ViewHolder holder, View convertView, List<?> list, int position) {
		convertView = inflater.inflate(R.layout.item_my_course, null);
		holder.title = (TextView) convertView.findViewById(R.id.tv_book_title);
		holder.number = (TextView) convertView.findViewById(R.id.tv_book_chapter);
		holder.intro = (TextView) convertView.findViewById(R.id.tv_book_intro);
		holder.cover = (ImageView) convertView.findViewById(R.id.iv_book_picture);
		return convertView;
	}

	@Override
	public void bindView(ViewHolder holder, List<?> list, int position) {
		Course course = (Course) list.get(position);
		holder.title.setText(course.getCourseTitle());
		holder.intro.setText(course.getCourseIntro());
		int chapterCount = course.getChapterCount();
		int learnCount = course.getLearnCount();
		// Complete needs learnCount at least chapterCount and nonzero: 3/3 uses rgb(0,191,255),
		// while 0/0 and 2/3 use rgb(220,20,60). Unlike CourseItemBinder, 2/0 counts as complete
		// here.
		if (learnCount >= chapterCount && learnCount != 0) {
			holder.number.setTextColor(Color.rgb(0, 191, 255));
		} else {
			holder.number.setTextColor(Color.rgb(220, 20, 60));
		}
		// Shown as learned/total, for example 2/5.
		holder.number.setText(learnCount + "/" + chapterCount);
		DisplayImageUtils.displayImageRec(course.getCourseIcover(), holder.cover);
	}
}
