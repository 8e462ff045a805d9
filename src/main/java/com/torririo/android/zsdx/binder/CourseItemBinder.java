/*
 * Builds and fills course rows. For a logged-in user each row shows a state button, and a
 * not-yet-selected course's button starts the add flow: AddCourseClickListener,
 * ConfirmAddListener, ChooseCourseTask on a new thread, then AddCourseHandler. The fields context,
 * handler, dialog and thread are shared with those classes, and release clears them.
 */
package com.torririo.android.zsdx.binder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.adapter.ViewHolder;
import com.torririo.android.zsdx.model.Course;
import com.evranex.android.widget.view.dialog.ConfirmDialog;

import java.util.List;

/**
 * 课程的ItemBinder
 */
public class CourseItemBinder implements ItemBinder {

	Context context;
	/**
	 * Created with the binder, so its messages run on the thread that built the binder.
	 */
	Handler handler = new AddCourseHandler(this);
	/**
	 * Holds whichever dialog is showing: first the confirm dialog, then the progress dialog.
	 */
	ConfirmDialog dialog;
	Thread thread;

	public CourseItemBinder(Context context) {
		this.context = context;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewHolder holder, View convertView, List<?> list, int position) {
		// convertView is ignored; a new row is always inflated.
		convertView = inflater.inflate(R.layout.item_course, null);
		holder.cover = (ImageView) convertView.findViewById(R.id.iv_book_picture);
		holder.title = (TextView) convertView.findViewById(R.id.tv_book_title);
		holder.state = (TextView) convertView.findViewById(R.id.tv_book_state);
		holder.intro = (TextView) convertView.findViewById(R.id.tv_book_intro);
		holder.number = (TextView) convertView.findViewById(R.id.tv_book_number);
		return convertView;
	}

	/**
	 * Drops the queued results too. After this, handler is null, so a ChooseCourseTask still
	 * running throws in run, where its catch swallows the error.
	 */
	public void release() {
		handler.removeCallbacksAndMessages(null);
		context = null;
		thread = null;
		handler = null;
		dialog = null;
	}

	@Override
	public void bindView(ViewHolder holder, List<?> list, int position) {
		Course c = (Course) list.get(position);
		holder.title.setText(c.getCourseTitle());
		holder.intro.setText(c.getCourseIntro());
		holder.number.setText("共" + c.getChapterCount() + "个单元");

		if (UserManager.isLoggedIn()) {
			holder.state.setVisibility(View.VISIBLE);
			if (c.getIsSelect() == 1) {
				// Learned only when every chapter is learned and there is at least one: 5 of 5
				// shows 已学, while 0 of 0 shows 在学.
				if (c.getLearnCount() >= c.getChapterCount() && c.getChapterCount() != 0) {
					holder.state.setText("已学");
				} else {
					holder.state.setText("在学");
				}
				// Disabled, so a listener still attached from a recycled row does not fire.
				holder.state.setEnabled(false);
				holder.state.setTextColor(context.getResources().getColor(R.color.bg_action_bar));
			} else {
				holder.state.setEnabled(true);
				holder.state.setTextColor(context.getResources().getColor(R.color.red));
				holder.state.setText("添加");
				// Each bind makes a new listener for this course and holder.
				holder.state.setOnClickListener(new AddCourseClickListener(this, c, holder));
			}
		} else {
			holder.state.setVisibility(View.GONE);
		}
		DisplayImageUtils.displayImageRec(c.getCourseIcover(), holder.cover);
	}
}
