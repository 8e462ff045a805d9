/*
 * Shows or hides the view's relativeLayout on each click, switching between VISIBLE and GONE;
 * INVISIBLE counts as hidden, so it becomes VISIBLE.
 */
package com.evranex.android.widget.view;

import android.view.View;

class ToggleLayoutListener implements android.view.View.OnClickListener {
    final IssueOptionView view;

    ToggleLayoutListener(IssueOptionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.relativeLayout.getVisibility() == View.VISIBLE) {
            view.relativeLayout.setVisibility(View.GONE);
        } else {
            view.relativeLayout.setVisibility(View.VISIBLE);
        }
    }
}
