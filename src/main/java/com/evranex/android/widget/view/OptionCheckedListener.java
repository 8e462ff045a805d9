/*
 * Check-change listener bound to one option row. It mirrors the checkbox state into the
 * SubmitOption at the same index in the view's currentOption list and keeps two counters on the
 * shared ExamIssueOptionView. selectCount is capped at trueOption: any check beyond that cap is
 * undone at once. trueSelectKnowledgeCount counts checked options whose getCheckBox is true.
 */
package com.evranex.android.widget.view;

import android.widget.CompoundButton;

import com.torririo.android.zsdx.model.SubmitOption;
import com.torririo.android.zsdx.model.UnitOption;

/**
 * 考试选项勾选监听: 记录选项是否选中, 选中个数不超过正确答案个数, 并统计答对的个数
 */
class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ExamIssueOptionView view;
    private final int index;
    private final UnitOption option;

    OptionCheckedListener(ExamIssueOptionView view, int index, UnitOption option) {
        this.view = view;
        this.index = index;
        this.option = option;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SubmitOption submitOption = view.currentOption.get(index);
        if (isChecked) {
            // 已选够正确答案个数, 撤销这次勾选
            if (view.selectCount >= view.trueOption) {
                // setChecked(false) fires this listener again with isChecked false. The
                // submitOption is not selected yet, so the else branch skips it and neither
                // counter changes. Example: with trueOption 2 and two boxes checked, a third check
                // is undone and selectCount stays 2.
                buttonView.setChecked(false);
                return;
            }
            submitOption.setSelect(true);
            view.selectCount++;
            if (option.getCheckBox()) {// 选对
                view.trueSelectKnowledgeCount++;
            }
        } else if (submitOption.isSelect()) {
            // 被撤销的勾选没有计数, 这里只处理真正取消的选项
            submitOption.setSelect(false);
            view.selectCount--;
            if (option.getCheckBox()) {
                view.trueSelectKnowledgeCount--;
            }
        }
    }
}
