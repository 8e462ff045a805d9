/*
 * Displays one course's details. onCreate takes the title and course id from the intent extras,
 * falling back to empty strings, binds the views, shows a progress state and posts message 0 to
 * the handler after 500 ms. showCourse writes a Course's icon, title, author, public flag, unit
 * count and introduction into those views, so bindViews must have run before it.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torririo.android.utils.DisplayImageUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.KeepOutView;
import com.evranex.android.widget.view.PullToRefreshLayout;
import com.evranex.android.widget.view.pullableview.PullableScrollView;

/**
 * 课程详情界面
 */
public class CourseDetailActivity extends BaseActivity {

	private TextView titleView,// 课程标题
			authorView, // 作者
			publicView,// 是否为公开课
			chapterCountView,// 章节数
			introView;// 简介

	private ImageView coverImage;// 课程图标

	private PullableScrollView scrollView;

	KeepOutView keepOutView;

	String courseId;// 课程ID

	PullToRefreshLayout refreshLayout;

	private String title;

	RuntimeExceptionDao<Course, Integer> courseDao = DatabaseHelper.getCourseDao();

	// 显示课程
	protected void showCourse(Course course) {
		// 加载课程图片
		DisplayImageUtils.displayImageRec(course.getCourseIcover(), coverImage);
		// 加载标题
		titleView.setText(course.getCourseTitle());
		// 加载作者
		if (!TextUtils.isEmpty(course.getCourseAuthor())) {
			// An empty or null author still shows the bare 作者: label.
			authorView.setText("作者:" + course.getCourseAuthor());
		} else {
			authorView.setText("作者:");
		}
		// 是否为公开课
		if (course.getIsPublic() == 0) {
			// Only an isPublic value of 0 means not public; any other value shows 公开课.
			publicView.setText("类别:非公开课");
		} else {
			publicView.setText("类别:公开课");
		}
		// 章节数
		chapterCountView.setText("学习单元数:" + course.getChapterCount());
		// 简介
		introView.setText("\u3000\u3000" + course.getCourseIntro());

	}

	private void bindViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_list_view);
		keepOutView = (KeepOutView) findViewById(R.id.keepOutView);
		scrollView = (PullableScrollView) findViewById(R.id.sv_course);
		// Both pull directions are turned off, so the scroll view only scrolls.
		scrollView.setPullDown(false);
		scrollView.setPullUp(false);

		titleView = (TextView) findViewById(R.id.tv_course_title);
		authorView = (TextView) findViewById(R.id.tv_course_author);
		publicView = (TextView) findViewById(R.id.tv_is_public);
		chapterCountView = (TextView) findViewById(R.id.tv_chapter_count);
		introView = (TextView) findViewById(R.id.tv_course_intro);
		coverImage = (ImageView) findViewById(R.id.iv_course_icover);

	}

	private Handler handler = new CourseDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail_view);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("title");
			courseId = extras.getString("cId");
		} else {
			title = "";
			courseId = "";
		}
		getActionBar().setTitle(title);
		bindViews();
		// The progress state stays on screen while the handler's message waits out its 500 ms
		// delay.
		keepOutView.showProgress();
		handler.sendEmptyMessageDelayed(0, 500);

	}

}
