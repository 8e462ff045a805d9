/*
 * On any message, looks up the course whose courseId matches the activity's in the local database,
 * then shows it or ends the loading and refresh indicators with a failure code. Both the keep-out
 * view and the refresh layout are finished in each branch, so neither is left spinning.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.os.Handler;
import android.os.Message;

import com.torririo.android.zsdx.model.Course;

import java.sql.SQLException;
import java.util.List;

class CourseDetailHandler extends Handler {
    final CourseDetailActivity activity;

    CourseDetailHandler(CourseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Course course = null;
        try {
            // Only the first matching row is used; a SQLException is logged and then handled like
            // no match, so it ends in the failure branch.
            List<Course> courses = activity.courseDao.queryBuilder().where()
                    .eq("courseId", activity.courseId).query();
            if (courses != null && courses.size() > 0) {
                course = courses.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (course != null) {
            activity.keepOutView.hideProgress(false, 0);
            activity.refreshLayout.refreshFinish(0);
            activity.showCourse(course);
        } else {
            activity.keepOutView.hideProgress(true, 2);
            activity.refreshLayout.refreshFinish(2);
        }
    }
}
