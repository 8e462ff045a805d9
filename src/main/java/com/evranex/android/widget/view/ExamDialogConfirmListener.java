/*
 * Confirm-button handler for a ConfirmDialog: it cancels the dialog, then finishes the activity
 * that hosts the given ExamIssueOptionView, which closes that screen.
 */
package com.evranex.android.widget.view;

import android.app.Activity;

import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.ConfirmListener;

/**
 * 没有测试题目时, 确认后关闭对话框并结束考试界面
 */
class ExamDialogConfirmListener implements ConfirmListener {
    final ExamIssueOptionView view;

    ExamDialogConfirmListener(ExamIssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        // The view's context must be an Activity, or the cast on the next line throws
        // ClassCastException.
        dialog.cancel();
        ((Activity) view.getContext()).finish();
    }
}
