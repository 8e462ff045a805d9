/*
 * Reacts to one quiz option being checked or unchecked. It marks the option right or wrong by
 * colour and icon, adds to the record cache's correct or error count, and keeps the view's
 * analysis map and web page in step. One instance is bound per option with that option's letter
 * view, title view and position. When trueOption is 1, the view's pre* fields hold the last choice
 * so that a new check clears it; otherwise selectCount caps how many options can be checked at
 * once.
 */
package com.evranex.android.widget.view;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torririo.android.utils.StrUtils;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.model.UnitOption;

class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final IssueOptionView view;
    private final UnitOption option;
    private final int position;
    private final TextView letterView;
    private final TextView titleView;

    OptionCheckListener(IssueOptionView view, TextView letterView, UnitOption option, TextView titleView,
            int position) {
        this.view = view;
        this.letterView = letterView;
        this.option = option;
        this.titleView = titleView;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (checked) { // 当前的选项选中
            // A trueOption of 1 means single-answer mode; any other value is treated as the number
            // of options that may be checked together.
            if (view.trueOption == 1) {
                letterView.setText(""); // 选中状态下把对应的英文字母隐藏
                if (option.getCheckBox()) { // 如果是正确选项
                    titleView.setTextColor(Color.rgb(0, 191, 255)); // 文字蓝色
                    letterView.setBackgroundResource(R.drawable.ic_topics_correct); // 对错状态
                    // Every check counts once and unchecking takes nothing back, so checking,
                    // unchecking and rechecking the same option adds two to the tally.
                    view.learningRecordCache.setCorrentNum(view.learningRecordCache.getCorrentNum() + 1);
                } else {
                    titleView.setTextColor(Color.rgb(220, 20, 60)); // 文字红色
                    letterView.setBackgroundResource(R.drawable.ic_topics_error); // 对错状态
                    view.learningRecordCache.setErrorNum(view.learningRecordCache.getErrorNum() + 1);
                }
                if (!StrUtils.isNullTrim(option.getBoxText())) {
                    // In single mode only the current option's analysis is kept, so the map is
                    // emptied before the new entry goes in.
                    view.mapAnalysis.clear();
                    view.mapAnalysis.put(position, option.getBoxText());
                    // The same local page is reloaded after every map change, here and in the
                    // other branches.
                    view.analysisWebView.loadUrl("file:///android_asset/textBox.html");
                }
                // 判断前一个选项是否存在
                if ((view.preLetter != null) && (view.preCompoundButton != null) && (view.preOptionTitle != null)) {
                    // 判断前一个是否选中
                    if (view.preCompoundButton.isChecked()) {
                        // 判断前一个监听button和此次监听的button不同时
                        if (!view.preCompoundButton.equals(buttonView)) {
                            // Unchecking a different button fires that button's own listener,
                            // which runs the uncheck branch below for its position; the next three
                            // lines then reset the same views again.
                            view.preCompoundButton.setChecked(false);
                            view.preLetter.setText(StrUtils.LETTER[view.prePosition]);
                            view.preLetter.setBackgroundResource(R.drawable.ic_topic);
                            view.preOptionTitle.setTextColor(view.getContext().getResources()
                                    .getColor(R.color.font_main));
                        }
                    }
                }
                // 赋值
                view.preLetter = letterView;
                // Recording the current choice last lets the next single-mode check find it and
                // clear it.
                view.preCompoundButton = buttonView;
                view.preOptionTitle = titleView;
                view.prePosition = position;
            } else { // 多选
                // Example: with trueOption 2 and two options already checked, selectCount is 2, so
                // a third check falls to the else branch and is undone.
                if (view.selectCount < view.trueOption) {
                    view.selectCount++;
                    letterView.setText(""); // 选中状态下把对应的英文字母隐藏
                    if (option.getCheckBox()) { // 如果是正确选项
                        titleView.setTextColor(Color.rgb(0, 191, 255)); // 文字蓝色
                        letterView.setBackgroundResource(R.drawable.ic_topics_correct); // 对错状态
                        view.learningRecordCache.setCorrentNum(view.learningRecordCache.getCorrentNum() + 1);
                    } else {
                        titleView.setTextColor(Color.rgb(220, 20, 60)); // 文字红色
                        letterView.setBackgroundResource(R.drawable.ic_topics_error); // 对错状态
                        view.learningRecordCache.setErrorNum(view.learningRecordCache.getErrorNum() + 1);
                    }
                    if (!StrUtils.isNullTrim(option.getBoxText())) {
                        // Multi mode keeps one entry per checked option, keyed by position, so the
                        // map can hold several analyses at once.
                        view.mapAnalysis.put(position, option.getBoxText());
                        view.analysisWebView.loadUrl("file:///android_asset/textBox.html");
                    }
                } else {
                    // A setChecked from inside this button's own listener does not call the
                    // listener again, so the count stays as it is.
                    buttonView.setChecked(false);
                }
            }
        } else { // 当前选项恢复到未选中状态
            // Runs for every uncheck, including the previous single choice's setChecked(false).
            view.selectCount--;
            titleView.setTextColor(view.getContext().getResources()
                    .getColor(R.color.font_main));
            // The letter comes from StrUtils.LETTER by position, so position must be a valid index
            // into that array.
            letterView.setText(StrUtils.LETTER[position]);
            letterView.setBackgroundResource(R.drawable.ic_topic);
            view.mapAnalysis.remove(position);
            view.analysisWebView.loadUrl("file:///android_asset/textBox.html");
        }

    }

}
