/*
 * Shows one knowledge point out of the sibling units that share a parent chapter, and lets the
 * user step through them and change the font size. onCreate reads the unit id and parent id from
 * the intent, loads and sorts the siblings from the database, finds the requested unit's index and
 * hands its id to the option view. Clicks on previous and next move the option view and post
 * message 0 to the handler. The more button opens a font dialog; the radio choice is kept in
 * fontLevel and applied only when the dialog's confirm button is clicked.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseActivity;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.UnitTree;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.IssueOptionView;
import com.evranex.android.widget.view.treelist.TreeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识点详情界面
 */
public class ChapterPointActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private IssueOptionView issueOptionView;
	private LinearLayout titleLayout;
	private TextView columnNameView;
	private View preButton;
	private View nextButton;
	private View moreButton;
	private AlertDialog fontDialog;

	private RuntimeExceptionDao<UnitTree, Integer> unitTreeDao = DatabaseHelper.getUnitTreeDao();

	private List<UnitTree> units = new ArrayList<UnitTree>();

	private String unitId = "";// 单元id

	/**
	 * Index of the opened unit within units. It stays -1 when no sibling's id matches unitId, and
	 * then onClick ignores every click, including the title's back action.
	 */
	private int currentIndex = -1;

	private UnitTree currentUnit;// 当前单元

	/**
	 * Ranges from 1 to 4, from largest to smallest font. The default 3 matches the third radio
	 * button and the sizes 20, 18, 24 set on confirm.
	 */
	private int fontLevel = 3;// 字体大小等级

	private String parentUnit;// 所属章节id

	/**
	 * Returns the units whose parentUnit column equals the given id, or null if the query throws
	 * SQLException.
	 */
	private List<UnitTree> queryChildUnits(String parentUnit) {
		List<UnitTree> results = null;
		try {
			results = unitTreeDao.queryBuilder().where().eq("parentUnit", parentUnit).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	private Handler handler = new ChapterPointHandler(this);

	/**
	 * 更新头部标题信息
	 */
	public void updateTitle() {

		// A nonzero count from the option view switches the header to the fixed text 问答; otherwise
		// the view's own text is shown.
		int trueCount = issueOptionView.getTrueCount();

		if (trueCount != 0) {
			columnNameView.setText("问答");
		} else {
			columnNameView.setText(issueOptionView.getText());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only records the chosen level; the font itself changes when the dialog's confirm button
		// is clicked.
		switch (checkedId) {
		case R.id.radio_xl:
			fontLevel = 1;
			break;
		case R.id.radio_x:
			fontLevel = 2;
			break;
		case R.id.radio_m:
			fontLevel = 3;
			break;
		case R.id.radio_s:
			fontLevel = 4;
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (currentIndex == -1) {
			return;
		}
		switch (id) {
		case R.id.tv_pre:
			issueOptionView.upTopitc();
			handler.sendEmptyMessage(0);
			break;
		case R.id.tv_next:
			issueOptionView.nextTopic();
			handler.sendEmptyMessage(0);
			break;
		case R.id.iv_more:
			// The custom layout is set on the dialog window after show(), and the confirm button
			// and radio group are then looked up from that window.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			fontDialog = builder.create();
			fontDialog.show();
			Window window = fontDialog.getWindow();
			window.setContentView(R.layout.alert_dialog_font_view);
			View confirmButton = window.findViewById(R.id.confirm_button);
			RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.radioGroup_cls);
			// Level n checks the radio child at index n - 1, so the default level 3 checks child
			// 2.
			switch (fontLevel) {
			case 1:
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
				break;
			case 2:
				((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
				break;
			case 3:
				((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
				break;
			case 4:
				((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
				break;
			}
			// The listener is attached after the preset check, so restoring the current level does
			// not run onCheckedChanged.
			radioGroup.setOnCheckedChangeListener(this);
			// Routes the confirm button back to this onClick, where the R.id.confirm_button case
			// applies the font.
			confirmButton.setOnClickListener(this);
			break;
		case R.id.confirm_button:
			// Each level sets three sizes, each two points below the level before: level 1 gives
			// 24, 22, 28 and level 4 gives 18, 16, 22. Any other value applies nothing but still
			// closes the dialog.
			switch (fontLevel) {
			case 1:
				issueOptionView.setFont(24, 22, 28);
				break;
			case 2:
				issueOptionView.setFont(22, 20, 26);
				break;
			case 3:
				issueOptionView.setFont(20, 18, 24);
				break;
			case 4:
				issueOptionView.setFont(18, 16, 22);
				break;
			}
			fontDialog.cancel();
			break;
		case R.id.ll_title:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_point);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			unitId = extras.getString("id");
			parentUnit = extras.getString("parentUnit");
		}
		
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		titleLayout.setOnClickListener(this);
		columnNameView = (TextView) findViewById(R.id.textView_ColumnName);
		issueOptionView = (IssueOptionView) findViewById(R.id.issue_option_view);

		// 查询所有问题信息
		units = TreeUtils.sortNodes(queryChildUnits(parentUnit), 5);
		// The loop has no break, so if several siblings share the id, the last match sets
		// currentIndex.
		for (int i = 0; i < units.size(); i++) {
			if (units.get(i).getId().equals(unitId)) {
				currentIndex = i;
			}
		}

		this.moreButton = findViewById(R.id.iv_more);
		this.moreButton.setOnClickListener(this);

		this.preButton = findViewById(R.id.tv_pre);
		this.preButton.setOnClickListener(this);

		this.nextButton = findViewById(R.id.tv_next);
		this.nextButton.setOnClickListener(this);

		// The header uses the unit's own true count here, with the same rule as updateTitle.
		if (units != null && units.size() > 0 && currentIndex != -1) {//跳转至对应单元位置
			currentUnit = units.get(currentIndex);
			issueOptionView.initData(currentUnit.getId());
			if (currentUnit.getTrueCount() != 0) {
				columnNameView.setText("问答");
			} else {
				columnNameView.setText(currentUnit.getText());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unitTreeDao = null;
		units = null;
		unitId = null;
		nextButton = null;
		preButton = null;
		parentUnit = null;

		// clear() is called on the option view before the reference is dropped.
		if (issueOptionView != null) {
			issueOptionView.clear();
		}
		issueOptionView = null;
	}

	}
