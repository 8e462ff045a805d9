/*
 * Runs a multiple-choice quiz inside a scroll view, for one knowledge unit read from the local
 * database. initData loads the unit's questions and builds an empty result tree (course, one unit,
 * a growing issue list); addIssueAndOptions then renders one question at a time as checkboxes and
 * appends its record to that tree. Each click on the submit button goes to nextTopic, which moves
 * on only when the number of ticked boxes equals the question's correct-answer count. Past the
 * last question it serializes the tree to JSON and passes it to the OnSubmitListener. initData
 * must run before any click, because the lists and counters it sets are used by every later step.
 */
package com.evranex.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torririo.android.utils.JsonUtils;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.utils.StrUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.SubmitCourse;
import com.torririo.android.zsdx.model.SubmitIssue;
import com.torririo.android.zsdx.model.SubmitOption;
import com.torririo.android.zsdx.model.SubmitUnit;
import com.torririo.android.zsdx.model.UnitOption;
import com.torririo.android.zsdx.model.UnitTree;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试包含考试 知识点练习通用
 */
public class ExamIssueOptionView extends ScrollView implements View.OnClickListener {

    /**
     * Used only when type is 1, to show the current question's box text through a bundled HTML
     * page.
     */
    private WebView knowledgeWeb;

    private TextView issueTitle;

    private LinearLayout issueOptions;

    private TextView examPrompt;
    
    private TextView submitButt;

    private int type;// 一级目录:1 二级目录:2
    /**
     * Example: courseId "c1" and unitId "u1" give COURSE_DOWNLOAD_DIR + "c1/u1_images/", which is
     * passed to the page's addData script along with the text.
     */
    private String boxTextUrl;// 文本框中的文件夹路径
    /**
     * Root of the result tree that is serialized on submit: it holds submitUnits, whose single
     * unit holds submitIssues.
     */
    private SubmitCourse submitCourse;// 提交试题结果
    private List<SubmitUnit> submitUnits;
    
    /**
     * Holds only rows with trueCount above zero, so every question shown needs at least one ticked
     * option.
     */
    private List<UnitTree> allData;// 当前知识点下的所有数据
    private int currentLocation;// 当前数据的位置
    private UnitTree currentUnitTree;// 当前选择的题目
    private ConfirmDialog mSweetAlertDialog;
    private List<SubmitIssue> submitIssues;
    /**
     * Kept parallel to the rendered checkboxes: entry i describes the i-th option on screen.
     */
    List<SubmitOption> currentOption;// 存储当前题目的选项
    private List<UnitOption> currentUnitOptions;// 所有当前显示的选项
    /**
     * Reset to 0 for each new question. nextTopic compares it with trueOption.
     */
    int selectCount;// 选择的个数  
    int trueOption;// 当前题目的正确答案个数
    /**
     * isPassPrompt compares this count with knowledgeCount.
     */
    int trueSelectKnowledgeCount;// 当前知识点中回答对的答案个数
    private int selectKnowledgeCount;// 当前知识点中选择的答案个数
    /**
     * Counts the unit's UnitOption rows flagged checkBox true, summed over all its questions.
     */
    private int knowledgeCount;// 当前知识点下正确答案的总数
    private OnSubmitListener listener;
    private long startTime;// 做题开始时间

    public ExamIssueOptionView(Context context) {
        this(context, null);
    }

    /**
     * The content is inflated here, so the child views already exist when initData is called.
     */
    public ExamIssueOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated without a parent and then added as the ScrollView's single child, filling its
        // width and wrapping its height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_issue_option, null);
        issueTitle = (TextView) view.findViewById(R.id.issueTitle);
        issueOptions = (LinearLayout) view.findViewById(R.id.issueOptions);
        examPrompt = (TextView) view.findViewById(R.id.examPrompt);
        submitButt = (TextView) view.findViewById(R.id.submitButt);
        knowledgeWeb = (WebView) view.findViewById(R.id.knowledgeWeb);
        
        submitButt.setOnClickListener(this);
        
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化题目数据
     * 
     * @param type
     *            一级目录:1 二级目录:2
     * @param courseId
     *            课程ID
     * @param courseName
     *            课程名称
     * @param unitId
     *            知识点ID
     * @param unitName
     *            知识点名称
     */
    public void initData(int type, String courseId, String courseName, String unitId, String unitName) {
        try {
            this.type = type;
            boxTextUrl = SDCardUtils.COURSE_DOWNLOAD_DIR + courseId + "/" + unitId + "_images/";
            // Selects every node of this unit with at least one correct answer. A unit whose rows
            // all have trueCount 0 takes the no-questions branch.
            allData = DatabaseHelper.getUnitTreeDao().queryBuilder().where().eq("parentUnit", unitId).and()
                    .gt("trueCount", 0).query();
            if (allData != null && allData.size() > 0) {
                // 题目数量为知识点的所有正确答案的数量
                knowledgeCount = DatabaseHelper.getUnitOptionDao().queryBuilder().where().eq("parentUnit", unitId)
                        .and().eq("checkBox", true).query().size();
                // The prompt starts with the total and with zero selected, right and wrong
                // answers.
                examPrompt.setText(getContext().getString(R.string.exam_prompt, knowledgeCount, 0, 0, 0));
                submitIssues = new ArrayList<SubmitIssue>();
                submitUnits = new ArrayList<SubmitUnit>();
                // The unit shares the submitIssues list, so the issues that addIssueAndOptions
                // appends later end up in the submitted JSON.
                submitUnits.add(new SubmitUnit(unitId, unitName, submitIssues));
                submitCourse = new SubmitCourse(courseId, courseName, this.type, UserManager.getUserId(), submitUnits);
                currentLocation = 0;
                startTime = System.currentTimeMillis();
                
                // Only type 1 turns on JavaScript for the web view, because setWebView injects
                // content through a javascript: URL.
                if(type == 1){
                    // 初始化文本框
                    knowledgeWeb.setVisibility(View.VISIBLE);
                    WebSettings webSetting = knowledgeWeb.getSettings();
                    webSetting.setJavaScriptEnabled(true);
                    // 缓存
                    webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
                    webSetting.setSupportZoom(false);
                    knowledgeWeb.setWebViewClient(new KnowledgeWebViewClient(this));
                    webSetting.setBuiltInZoomControls(false);
                }else{
                    knowledgeWeb.setVisibility(View.GONE);
                }
                
                addIssueAndOptions();
                // 只有一道题时, 第一题就是最后一题
                if (currentLocation + 1 >= allData.size()) {
                    submitButt.setText(R.string.submit_exam);
                }
            } else {// 如果没有题目
                // With no questions the lists and submitCourse stay unset, and only a confirm
                // dialog is shown.
                mSweetAlertDialog = SweetAlertDialogHelper.createConfirmDialog(getContext(), "该知识点暂无测试题目");
                mSweetAlertDialog.setConfirmListener(new ExamDialogConfirmListener(this));
                mSweetAlertDialog.show();
            }
        } catch (SQLException e) {
            // A database failure is only printed, so the view keeps its bare inflated layout.
            e.printStackTrace();
        }
    }

    /**
     * Fills the web box with the current question's boxText, and hides it when type is not 1 or
     * the text is blank.
     */
    final void setWebView() {
        String knowledgeText = currentUnitTree.getBoxText();
        if (type == 1 && !StrUtils.isNullTrim(knowledgeText)) {
            knowledgeWeb.setVisibility(View.VISIBLE);
            try {
                // URLEncoder turns spaces into '+' and percent-escapes quotes, so the text fits
                // inside the single-quoted script argument. Example: "a b'c" becomes "a+b%27c",
                // and then "a b%27c" after the replace.
                knowledgeText = URLEncoder.encode(knowledgeText, "UTF-8").replace("+", " ");
                knowledgeWeb.loadUrl("javascript:addData('" + knowledgeText + "', '" + boxTextUrl + "');");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            knowledgeWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the question at currentLocation. It resets selectCount, takes trueOption from the row
     * and rebuilds the options from the UnitOption rows whose parentID is the question's id.
     */
    private void addIssueAndOptions() {
        currentUnitTree = allData.get(currentLocation);
        trueOption = currentUnitTree.getTrueCount();
        selectCount = 0;
        issueTitle.setText(currentUnitTree.getText() + "(" + trueOption + "选)");

        if (type == 1) {
            // Type 1 reloads the bundled textBox.html for each question. setWebView fills that
            // page through its addData function.
            knowledgeWeb.loadUrl("file:///android_asset/textBox.html");
        } else {
            knowledgeWeb.setVisibility(View.GONE);
        }

        // Clears the previous question's checkboxes, so that only the current options stay on
        // screen.
        issueOptions.removeAllViews();
        currentOption = new ArrayList<SubmitOption>();
        currentUnitOptions = DatabaseHelper.getUnitOptionDao().queryForEq("parentID", currentUnitTree.getId());
        for (int i = 0; i < currentUnitOptions.size(); i++) {
            UnitOption unitOption = currentUnitOptions.get(i);
            SubmitOption submitOption = new SubmitOption();
            submitOption.setOptionName(unitOption.getText());
            // 设置当前选项是正确答案
            submitOption.setCheckBox(unitOption.getCheckBox());
            currentOption.add(submitOption);

            CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.widget_item_options, null);
            checkBox.setText(unitOption.getText());
            // The listener gets the option's index, which matches its position in currentOption.
            checkBox.setOnCheckedChangeListener(new OptionCheckedListener(this, i, unitOption));
            issueOptions.addView(checkBox, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // One SubmitIssue is appended per question shown, in display order, and it carries each
        // option's correct flag.
        SubmitIssue submitIssue = new SubmitIssue();
        submitIssue.setIssueName(currentUnitTree.getText());
        submitIssue.setTrueCount(trueOption);
        submitIssue.setOption(currentOption);
        submitIssues.add(submitIssue);
    }
    
    public void setOnSubmitListener(OnSubmitListener listener){
        this.listener = listener;
    }
    
    
    /**
     * Stamps the start time and the current time onto the single unit, wraps the course in a
     * one-element list and serializes that list.
     */
    private String getSubmitCourseJson(){
        submitUnits.get(0).setStartTime(startTime);
        submitUnits.get(0).setEndTime(System.currentTimeMillis());
        List<SubmitCourse> datas = new ArrayList<SubmitCourse>();
        datas.add(submitCourse);
        return JsonUtils.beanToJson(datas);
    }

    /**
     * If the ticked count differs from the question's correct count, it only shows a hint toast
     * and nothing moves.
     */
    private void nextTopic() {
        if (trueOption != selectCount) {
            if (selectCount > 0) {
                T.showShort(getContext(), "你选择的答案个数小于正确的答案个数,再检查一下！");
            } else {
                T.showShort(getContext(), "你还没有选择答案呢！");
            }
        }

        if (currentLocation + 1 < allData.size() && trueOption == selectCount) {
            // This counter grows only on the moves between questions.
            selectKnowledgeCount += selectCount; 

            currentLocation++;// 跳到下一题
            addIssueAndOptions();
            examPrompt.setText(getContext().getString(R.string.exam_prompt, knowledgeCount, selectKnowledgeCount,
                    trueSelectKnowledgeCount, selectKnowledgeCount - trueSelectKnowledgeCount));
            // Once the new question is the last one, the button text switches to the submit label.
            if (currentLocation + 1 >= allData.size()) {
                submitButt.setText(R.string.submit_exam);
            }
        }

        // On the click that reaches the last question this does not fire. addIssueAndOptions has
        // just set selectCount to 0 and trueOption to at least 1. Example: with 3 questions, the
        // click at index 1 moves to index 2, and only a later click with a matching count submits.
        if (currentLocation + 1 >= allData.size() && trueOption == selectCount) {
            if(listener != null){
                listener.onSubmit(getSubmitCourseJson());
            }
        }
    }
    
    /**
     * True when the right answers counted in the unit equal all of its correct options.
     */
    public boolean isPassPrompt(){
        return trueSelectKnowledgeCount == knowledgeCount;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled. Any other view id is ignored.
        switch (v.getId()) {
        case R.id.submitButt:
            nextTopic();
            break;

        default:
            break;
        }
    }
}
