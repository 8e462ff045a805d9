/*
 * Shows one course item at a time inside a scroll view: a question with checkable options, a
 * knowledge text page, and an inline video or audio player, each used only when the current
 * UnitTree carries that content. initData loads the sibling items of the cached unit from the
 * database, keeps those with content and moves to the requested one; nextTopic and upTopitc step
 * through that list, and each step runs addContent, which resets the players and rebuilds the
 * panes. Web content is injected through JavaScript calls only after each page reports that it has
 * finished loading. Media preparation and position polling run on worker threads and report back
 * through Handler messages, with iStart, pause, voiceflag and isper shared between the click
 * listeners, the threads and the handlers.
 */
package com.evranex.android.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.utils.StrUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.activity.mycourse.CourseTreeListActivity;
import com.torririo.android.zsdx.activity.mycourse.VideoActivity;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.LearningRecordCache;
import com.torririo.android.zsdx.model.UnitOption;
import com.torririo.android.zsdx.model.UnitTree;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.evranex.android.widget.view.dialog.ConfirmDialog;
import com.evranex.android.widget.view.dialog.SweetAlertDialogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueOptionView extends ScrollView {

	/**
	 * Message code that VideoPrepareTask sends to handler when preparation ends; arg1 carries the
	 * duration, or 0 when preparation failed.
	 */
	private static final int VIDEO_PREPARED = 0x11;
	/**
	 * Message code that VoiceSeekBarUpdater sends to voiceSeekHandler, with the audio position in
	 * arg1.
	 */
	private static final int VOICE_PROGRESS = 0x12;
	private LinearLayout issueOptions;
	private View llytAnalysis;
	private TextView issueTitle;
	WebView analysisWebView;
	private WebView knowledgeWebView;
	/**
	 * trueOption holds the current question's number of correct answers; addIssueAndOptions resets
	 * selectCount to 0 each time it builds a question.
	 */
	int trueOption, selectCount;
	private UnitTree currentUnitTree;
	/**
	 * Index of the shown item in allData and the last valid index; maxLocation is -1 when no item
	 * was kept.
	 */
	private int currentLocation, maxLocation;
	/**
	 * Siblings that carry a question, knowledge text or media URL, in query order; navigation
	 * moves through this list.
	 */
	private List<UnitTree> allData;
	private RelativeLayout rlSurfaceView;
	private LinearLayout llVoice;
	RelativeLayout relativeLayout;
	/**
	 * Receives VIDEO_PREPARED and reaches the view only through a weak reference.
	 */
	Handler handler = new IssueHandler(this);
	/**
	 * Analysis HTML to show, keyed by an index into StrUtils.LETTER; cleared on every item change
	 * and rendered by addAnalysis.
	 */
	Map<Integer,String> mapAnalysis;
	private List<UnitOption> currentUnitOptions;
	/**
	 * Option title views of the current question, kept so setFont can resize them.
	 */
	private List<TextView> currentOptionViews;

	/**
	 * Local folder of the current unit's images, passed to the page scripts with each content
	 * injection.
	 */
	private String imgUrl;
	TextView preLetter;
	TextView preOptionTitle;

	/**
	 * Its unit id selects the sibling list, and its unit tree id follows the item on screen.
	 */
	LearningRecordCache learningRecordCache;
private Button quanping;
	public IssueOptionView(Context context) {
		this(context, null);
	}

	public IssueOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * voiceflag set to true ends the audio polling loop and update.stop ends the video one. Once
	 * released, mediaPlayer is null, so the next video start prepares a new player in
	 * VideoPrepareTask. iStart goes back to true only when a video player existed.
	 */
	public void clear() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			iStart = true;
		}
		if (voiceMediaPlayer != null) {
			voiceMediaPlayer.release();
			voiceMediaPlayer = null;
		}
		voiceflag = true;
		voiceSeekHandler.removeCallbacks(upDateVoiceSeekBar);
		mHandler.removeCallbacks(update);
		update.stop();
	}

	/**
	 * 得到知识点标题
	 * 
	 * @return
	 */
	public String getText() {
		// Like the other getters, this reads currentUnitTree, so initData must first have found
		// the requested item.
		return currentUnitTree.getText();
	}
	
	/**
	 * 得到该题目的正确答案个数
	 * @return
	 */
	public int getTrueCount(){
		return currentUnitTree.getTrueCount();
	}

	/**
	 * 获取视频链接地址
	 * 
	 * @return
	 */
	public String getVideoUrl() {
		return currentUnitTree.getVideoUrl();
	}

	public void hideProgress() {
		// Stops the rotation that showProgress started before hiding the spinner.
		progress.clearAnimation();
		progress.setVisibility(View.GONE);
	}

	public void initData(String unitTreeId) {
		try {
			// Uses the course list screen's record cache when that screen is alive, and a new
			// cache otherwise.
			if(CourseTreeListActivity.instance!=null){
				learningRecordCache = CourseTreeListActivity.instance.getRecordCache();
			}else{
				learningRecordCache = new LearningRecordCache();
			}
			learningRecordCache.setUserId(UserManager.getUserId());
			learningRecordCache.setUnitTreeId(unitTreeId);
			WebSettings ws = knowledgeWebView.getSettings();
			// Scripts must be enabled because every content update is a javascript: URL that calls
			// a page function.
			ws.setJavaScriptEnabled(true);
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
			ws.setSupportZoom(false);// 不支持缩放
			ws.setBuiltInZoomControls(false);// 设置是否出现缩放工具
			// Its onPageFinished injects the knowledge text, so the page's functions exist before
			// addData is called.
			knowledgeWebView.setWebViewClient(new KnowledgeWebViewClient());

			ws = analysisWebView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
			ws.setSupportZoom(false);// 不支持缩放
			ws.setBuiltInZoomControls(false);// 设置是否出现缩放工具
			analysisWebView.setWebViewClient(new AnalysisWebViewClient());
			
			mapAnalysis = new HashMap<Integer, String>();
			RuntimeExceptionDao<UnitTree, Integer> unitTreeDao = DatabaseHelper.getUnitTreeDao();
			allData = new ArrayList<UnitTree>();
			// Siblings are the items whose parentUnit equals the cached record's unit id.
			List<UnitTree> siblings = unitTreeDao.queryBuilder().where().eq("parentUnit", learningRecordCache.getUnitId()).query();
			for (int i = 0; i < siblings.size(); i++) {
				UnitTree unitTree = siblings.get(i);
				// Items with none of a question (trueCount above 0), knowledge text or media URL
				// are dropped.
				if(unitTree.getTrueCount()>0||!StrUtils.isNullTrim(unitTree.getBoxText())||
						!StrUtils.isNullTrim(unitTree.getVideoUrl()))
				allData.add(unitTree);
			}
			maxLocation = allData.size()-1;
			int count = allData.size();
			// unitTreeId must match a kept item; if none matches, currentLocation and
			// currentUnitTree keep their previous values.
			for (int index = 0; index < count; index++) {
				UnitTree unitTree = allData.get(index);
				if(unitTree.getId().equals(unitTreeId)){
					currentLocation = index;
					currentUnitTree = unitTree;
					break;
				}
			}
			// Example: parent course c1 and parent unit u2 give COURSE_DOWNLOAD_DIR +
			// "c1/u2_images/".
			imgUrl = SDCardUtils.COURSE_DOWNLOAD_DIR+currentUnitTree.getParentCourse()+"/"+currentUnitTree.getParentUnit()+"_images"+"/";
			addContent();
		} catch (SQLException e) {
			// A failed query is only printed, and the view keeps its previous content.
			e.printStackTrace();
		}
	}

	/***
	 * 下一题
	 */
	public void nextTopic(){
		// Bounds are checked against maxLocation, so with a single item both directions only show
		// the toast.
		if(currentLocation<maxLocation){
			currentLocation = currentLocation +1;
			currentUnitTree = allData.get(currentLocation);
			addContent();
		}else{
			T.showShort(getContext(), "已经是最后一题");
		}
	}
	
	/***
	 * 上一题
	 */
	public void upTopitc(){
		if(currentLocation>0){
			currentLocation = currentLocation -1;
			currentUnitTree = allData.get(currentLocation);
			addContent();
		}else{
			T.showShort(getContext(), "已经是第一题");
		}
	}
	
	/**
	 * Title and option sizes are in sp; webSize is passed to a setFont script function in each
	 * loaded page.
	 */
	public void setFont(int titleSize,int optionSize,int webSize){
		if(issueTitle!=null){
			issueTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		}
		if(currentOptionViews!=null&&currentOptionViews.size()>0){
			for (TextView tv : currentOptionViews) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, optionSize);
			}
		}
		if(analysisWebView != null){
			analysisWebView.loadUrl("javascript:setFont("+webSize+");");
		}
		if(knowledgeWebView != null){
			knowledgeWebView.loadUrl("javascript:setFont("+webSize+");");
		}
	}

	/**
	 * 显示所选选项的解析
	 */
	final void addAnalysis() {
		// With no analysis collected, the panel is hidden and the page is left untouched.
		if(mapAnalysis.size()>0){
			llytAnalysis.setVisibility(View.VISIBLE);
			String analysicsString = "";
			// Entries are joined in the map's iteration order, each as a paragraph with the option
			// letter followed by its HTML.
			for (Map.Entry<Integer, String> en: mapAnalysis.entrySet()) {
				int key  = en.getKey();
				String value = en.getValue();
				analysicsString += "<p>"+StrUtils.LETTER[key]+":</p>"+value;
			}
			try {
				// URLEncoder turns spaces into '+', so '+' is changed back to a space, while a
				// literal plus was already encoded as %2B and survives. The encoding also turns
				// quotes into percent codes, so they cannot end the script's string literal.
				analysicsString = URLEncoder.encode(analysicsString, "UTF-8").replace("+", " ");
				analysisWebView.loadUrl("javascript:addAnaData('" + analysicsString + "', '"+ imgUrl +"');");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			llytAnalysis.setVisibility(View.GONE);
		}
	}

	/**
	 * 将数据填充入组件
	 */
	private void addContent() {
		// Keeps the shared record pointing at the item now on screen.
		learningRecordCache.setUnitTreeId(currentUnitTree.getId());
		path = currentUnitTree.getVideoUrl();
		// A player that is playing or paused is rewound, stopped and reset, so the next tap
		// prepares the new item. While the seek bar is held (isper), the player is left alone and
		// iStart keeps its value.
		if(mediaPlayer!=null&&(mediaPlayer.isPlaying()||pause)&&!isper){
			iStart = true;
			issrt.setBackgroundResource(R.drawable.btn_play);
			pause = false;
			mediaPlayer.seekTo(0);
			seekbar.setProgress(0);
			mediaPlayer.stop();
			mediaPlayer.reset();
		}else if(!isper){
			iStart = true;
		}
		// The control bar shows and the surface stays hidden until playback starts.
		relativeLayout.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(View.INVISIBLE);
		// Stops the previous item's audio; setting voiceflag also ends its polling loop.
		stopVoice();
		if (path == null || "".equals(path)) {
			llVoice.setVisibility(View.GONE);
			rlSurfaceView.setVisibility(View.GONE);
		} else {
			// The extension runs from the last dot: "/a/b.MP3" gives ".mp3" after lowercasing. Any
			// other extension leaves both media panes as they were.
			int index=path.lastIndexOf(".");
			String extension = path.substring(index, path.length()).toLowerCase();
			if(".mp3".equals(extension)){
				llVoice.setVisibility(View.VISIBLE);
				rlSurfaceView.setVisibility(View.GONE);
			}else if(".mp4".equals(extension)){
				llVoice.setVisibility(View.GONE);
				rlSurfaceView.setVisibility(View.VISIBLE);
				new Thread(new PrepareVideoRunnable()).start();
			}
		}
		// All content panes start hidden and come back only when the item carries that content;
		// the knowledge page returns only after its load finishes.
		issueTitle.setVisibility(View.GONE);
		issueOptions.setVisibility(View.GONE);
		llytAnalysis.setVisibility(View.GONE);
		knowledgeWebView.setVisibility(View.GONE);
		// Analysis picked for the previous question must not carry over to this one.
		mapAnalysis.clear();
		if(currentUnitTree.getTrueCount()>0){
			addIssueAndOptions();
		}
		if(!StrUtils.isNullTrim(currentUnitTree.getBoxText())){
			// The template loads asynchronously; KnowledgeWebViewClient then calls addknowledgeWeb
			// to inject the text and show the view.
			knowledgeWebView.loadUrl("file:///android_asset/textBox.html");
		}
	}

	/**
	 * 填充选项
	 */
	private void addIssueAndOptions() {
		issueTitle.setVisibility(View.VISIBLE);
		issueOptions.setVisibility(View.VISIBLE);
		currentOptionViews = new ArrayList<TextView>();
		// Example: an item with trueCount 2 gets a title ending in "(2选)".
		this.trueOption = currentUnitTree.getTrueCount();
		selectCount =0;
		issueTitle.setText(currentUnitTree.getText()+"("+trueOption+"选)");
		// Drops the previous question's rows before the new ones are added.
		issueOptions.removeAllViews();
		RuntimeExceptionDao<UnitOption, Integer> unitOptionDao = DatabaseHelper.getUnitOptionDao();
		currentUnitOptions = unitOptionDao.queryForEq("parentID", currentUnitTree.getId());
		for (int optionIndex=0 ; optionIndex<currentUnitOptions.size(); optionIndex++) {
			final UnitOption unitOption = currentUnitOptions.get(optionIndex);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			final View optionView = inflater.inflate(R.layout.widget_item_free_learn, null);
			View llytOption = optionView.findViewById(R.id.llytOption);
			final TextView letter = (TextView) optionView.findViewById(R.id.letter);
			final TextView optionTitle = (TextView) optionView.findViewById(R.id.optionTitle);
			currentOptionViews.add(optionTitle);
			final CheckBox optionCheckBox = (CheckBox) optionView.findViewById(R.id.optionCheckBox);
			// Labels follow position, so the order of the query result decides each option's
			// letter.
			letter.setText(StrUtils.LETTER[optionIndex]);
			optionTitle.setText(unitOption.getText());
			// Runs after the row is laid out, when widths are known; the title gets the row width
			// minus the check box and letter widths, e.g. 600 - 80 - 60 = 460 px.
			llytOption.post(new Runnable() {
				@Override
				public void run() {
					int width = optionView.getWidth();
					width = width -optionCheckBox.getWidth()-letter.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
					params.weight = 1;
					optionTitle.setLayoutParams(params);
				}
			});
			// Each change to the check state goes to OptionCheckListener with this view, the row's
			// views, the option and its index.
			optionCheckBox.setOnCheckedChangeListener(new OptionCheckListener(this, letter, unitOption, optionTitle, optionIndex));
			issueOptions.addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	final void addknowledgeWeb() {
		try {
			// Runs from KnowledgeWebViewClient once textBox.html has loaded; this is the only
			// place that makes the view visible.
			knowledgeWebView.setVisibility(View.VISIBLE);
			// Same encoding as addAnalysis: '+' goes back to a space, and quotes are
			// percent-encoded so the script call stays well formed.
			String boxText = URLEncoder.encode(currentUnitTree.getBoxText(), "UTF-8").replace("+", " ");
			knowledgeWebView.loadUrl("javascript:addData('" + boxText+ "', '"+imgUrl+"');");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private Animation getRotatingAnim() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.rotating_anim);
	}

	private void init() {
		// The inflated layout becomes the ScrollView's single child.
		final View initView = LayoutInflater.from(getContext()).inflate(R.layout.widget_free_learn, null);
		issueTitle = (TextView) initView.findViewById(R.id.issueTitle);
		issueOptions = (LinearLayout) initView.findViewById(R.id.issueOptions);
		llytAnalysis = initView.findViewById(R.id.llytAnalysis);
		analysisWebView = (WebView) initView.findViewById(R.id.analysisWebView);
		knowledgeWebView = (WebView) initView.findViewById(R.id.knowledgeWebView);
		initMedioView(initView);
		addView(initView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	private void initMedioView(View view) {
		thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		llVoice = (LinearLayout) view.findViewById(R.id.ll_voice);
		ivVoicePlay = (ImageView) view.findViewById(R.id.iv_voice_play);
		seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		issrt = (Button) view.findViewById(R.id.issrt);
		progress = (ImageView)view.findViewById(R.id.LoadingOnProgress);
		rlSurfaceView = (RelativeLayout) view.findViewById(R.id.rl_surface_view);
		issrt.setOnClickListener(new VideoClickListener());
		
		surfaceView = (SurfaceView) view.findViewById(R.id.surface);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.btm);
		quanping = (Button) view.findViewById(R.id.quanping);
		quanping.setBackgroundResource(R.drawable.btn_qp);
		quanping.setOnClickListener(new FullScreenClickListener());
		
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		
		surfaceView.setOnClickListener(new ToggleLayoutListener());
		seekbar.setOnSeekBarChangeListener(new ProgressSeekBarListener());
		voiceSeekbar = (SeekBar) view.findViewById(R.id.voice_seekbar);
		voiceSeekbar.setOnSeekBarChangeListener(new VoiceSeekBarListener());
		
		ivVoicePlay.setOnClickListener(new VoiceClickListener());
	}
	
	 /**
	  * Media URL of the current item, set by addContent; the listeners ignore taps when it is null
	  * or empty.
	  */
	 String path;
	 boolean isper;//是否按住进度条
	final void playVideo() {
		// Hides the control bar whether the tap starts, pauses or waits on a dialog.
		relativeLayout.setVisibility(View.GONE);
		// iStart true means no player has been started for this item, so playback starts from
		// scratch after the network checks; otherwise the tap toggles pause and resume, except
		// while the seek bar is held.
		if (iStart) {
			// With no network only a message appears; on mobile data a confirmation is shown, and
			// a yes runs the same start steps as Wi-Fi.
			if (NetworkUtils.isNetConnected(getContext())) {
				boolean wifiConnected = NetworkUtils.isWifiConnected(getContext());
				if (wifiConnected){
					play(0);
					issrt.setBackgroundResource(R.drawable.btn_pause);
					iStart = false;
					// running must be set before the thread starts or its loop exits at once;
					// every start adds a loop thread that shares this one flag.
					update.running = true;
					new Thread(update).start();
				}else{
					mSweetAlertDialog = SweetAlertDialogHelper.createConfirmDialog(getContext(), "当前不是WIFI环境是否继续观看课件？")
					.setConfirmListener(new ConfirmDialog.OnClickListener() {
						
						@Override
						public void onClick(ConfirmDialog dialog, boolean whichButton) {
							if (whichButton) {
								play(0);
								issrt.setBackgroundResource(R.drawable.btn_pause);
								iStart = false;
								update.running = true;
								new Thread(update).start();
								return;
							}
							return;
						}
					});
					mSweetAlertDialog.show();
				}
			} else {
				mSweetAlertDialog = SweetAlertDialogHelper.createMessageDialog(getContext(), "未连接网络");
				mSweetAlertDialog.show();
			}
		} else {
			if (mediaPlayer.isPlaying()&&!isper) {
				mediaPlayer.pause();
				issrt.setBackgroundResource(R.drawable.btn_play);
				pause = true;
			} else if (pause&&!isper) {
				issrt.setBackgroundResource(R.drawable.btn_pause);
				mediaPlayer.start();
				pause = false;
			}
		}
	}
	
	/**
	 * Shared by the video and audio buttons; true means the next tap starts from scratch.
	 */
	Boolean iStart = true;
	/**
	 * True while the inline video is paused by the button; addContent and playFullScreenVideo use
	 * it to spot a player to stop.
	 */
	Boolean pause = true;
	private ImageView progress;
	/**
	 * Read by the auto-hide timer in ToggleLayoutListener.
	 */
	boolean flag = true;
	/**
	 * Inline video player; each VideoPrepareTask replaces it, and clear() sets it to null.
	 */
	MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	Button issrt;
	ConfirmDialog mSweetAlertDialog;
	ImageView thumbnail;

	/**
	 * Only pauses: voiceflag stays false, so the polling loop keeps running and reports the paused
	 * position.
	 */
	final void pauseVoice() {
		if(voiceMediaPlayer!=null){
			if(voiceMediaPlayer.isPlaying()){
				ivVoicePlay.setImageResource(R.drawable.btn_play);
				voiceMediaPlayer.pause();
			}
		}
		
	}

	/**
	 * Preparation blocks, so it runs on a worker thread. The result comes back as VIDEO_PREPARED on
	 * handler, which hides the spinner shown here.
	 */
	final void play(int msec) {
		surfaceView.setVisibility(View.VISIBLE);
		VideoPrepareTask videoPrepareTask = new VideoPrepareTask();
		showProgress();
		if(thumbnail.getVisibility()==View.VISIBLE){
			thumbnail.setVisibility(View.GONE);
		}
		new Thread(videoPrepareTask).start();
	}
	
	private class FullScreenClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignores taps when the item has no media URL.
			if(path==null||"".equals(path))
				return;
			playFullScreenVideo();
		}
	}

	final void playFullScreenVideo() {
		// An inline player that is playing or paused is rewound and stopped with iStart set, so
		// inline playback later needs a fresh start; VideoActivity gets the URL under the extra
		// "url".
		if(mediaPlayer!=null&&(mediaPlayer.isPlaying()||pause)){
			iStart = true;
			issrt.setBackgroundResource(R.drawable.btn_play);
			pause = false;
			mediaPlayer.seekTo(0);
			seekbar.setProgress(0);
			mediaPlayer.stop();
		}
		Intent intent = new Intent(getContext(),VideoActivity.class);
		intent.putExtra("url", path);
		getContext().startActivity(intent);
	}

	SeekBar seekbar;
	ImageView ivVoicePlay;
	
	/**
	 * Video polling loop; every playback thread runs this single instance.
	 */
	UpdateProgressRunnable update = new UpdateProgressRunnable();
	SeekBar voiceSeekbar;
	/**
	 * Applies video progress messages on the thread that built the view.
	 */
	Handler mHandler = new PlayProgressHandler();
	/**
	 * Audio player created with the view and reused for every item, since playVoice resets it.
	 */
	MediaPlayer voiceMediaPlayer   = new MediaPlayer();
	Handler voiceSeekHandler = new VoiceProgressHandler();
	/**
	 * True while the audio is not playing; it ends VoiceSeekBarUpdater's loop and lets a tap
	 * resume.
	 */
	boolean voiceflag = true;
	/**
	 * Latest audio polling task; resuming starts a new thread on this same instance.
	 */
	VoiceSeekBarUpdater upDateVoiceSeekBar;
	/**
	 * Last audio position read by the polling thread.
	 */
	int position;
	int prePosition;

	/**
	 * Each call starts a new position-polling thread. The player starts once preparation finishes
	 * asynchronously, then seeks to msec. The seek bar's max is the duration in ms. On completion
	 * the player is rewound and stands as paused, so the next tap plays it from the start.
	 */
	final void playVoice(final int msec) {
		try {
			upDateVoiceSeekBar = new VoiceSeekBarUpdater();
			new Thread(upDateVoiceSeekBar).start();
			// reset brings the player back to the idle state from any state, which setDataSource
			// requires.
			voiceMediaPlayer.reset();
			voiceMediaPlayer.setDataSource(path);
			// Preparation runs in the background; the start and the seek happen in onPrepared.
			voiceMediaPlayer.prepareAsync();
			voiceMediaPlayer.setOnPreparedListener(
				new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						voiceMediaPlayer.seekTo(msec);
						int duration = mp.getDuration();
						voiceSeekbar.setMax(duration);
					}
				});
		voiceMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				voiceMediaPlayer.seekTo(0);
				ivVoicePlay.setImageResource(R.drawable.btn_play);
				voiceflag = true;
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopVoice() {
		// Setting voiceflag ends the polling loop; the player is stopped but not reset, and
		// playVoice resets it before reuse.
		voiceflag = true;
		if(voiceMediaPlayer!=null){
			voiceMediaPlayer.stop();
			ivVoicePlay.setImageResource(R.drawable.btn_play);
		}
	}

	/**
	 * Spinner shown while the video prepares; the VIDEO_PREPARED handler hides it.
	 */
	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
		progress.startAnimation(getRotatingAnim());
	}
	
	class PrepareVideoRunnable implements Runnable{
		public void run() {
		}
	}
	
	/**
	 * Each run creates a new MediaPlayer and releases the one it replaces. The message is sent even
	 * when preparation throws, so the spinner is always hidden. arg1 then stays 0; it is
	 * Integer.MIN_VALUE if the player became null after prepare.
	 */
	class VideoPrepareTask implements Runnable {
		public void run() {
			// The field points to the new player before the old one is released.
			MediaPlayer old = mediaPlayer;
			mediaPlayer = new MediaPlayer();
			if (old != null) {
				old.release();
			}
			// Obtained before the try, so a failure still reports back with arg1 at 0.
			Message msg = Message.obtain(handler, VIDEO_PREPARED);
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				
				msg.arg1 = Integer.MIN_VALUE;
				if (mediaPlayer != null) {
					// Video is drawn on the surface view's holder.
					mediaPlayer.setDisplay(surfaceView.getHolder());
					msg.arg1 = mediaPlayer.getDuration();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.sendMessage(msg);
		}
	}
	
	public class VideoClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(path==null||"".equals(path))
				return;
			playVideo();
		}
	}

	private class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			//反馈出用户拖动的是第几个进度
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Progress is in milliseconds because playVoice sets the max to the duration; the seek
		 * waits until the thumb is released.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			voiceMediaPlayer.seekTo(seekBar.getProgress());
		}
	}

	private class VoiceClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(path==null||"".equals(path))
				return;
			int id = v.getId();
			// iStart is shared with the video button; after a new item loads it is true, and the
			// tap prepares the audio from 0.
			if (id == R.id.iv_voice_play) {
				if (iStart) {
					// Same network rules as playVideo: no network shows a message, and mobile data
					// asks first.
					if (NetworkUtils.isNetConnected(getContext())) {
						boolean wifiConnected = NetworkUtils.isWifiConnected(getContext());
						if (wifiConnected){
							voiceflag = false;
							ivVoicePlay.setImageResource(R.drawable.btn_pause);
							playVoice(0);
							iStart = false;
						}else{
							mSweetAlertDialog = SweetAlertDialogHelper.createConfirmDialog(getContext(), "当前不是WIFI环境是否继续观看课件？")
							.setConfirmListener(new ConfirmDialog.OnClickListener() {

								@Override
								public void onClick(ConfirmDialog dialog, boolean whichButton) {
									if (whichButton) {
										voiceflag = false;
										ivVoicePlay.setImageResource(R.drawable.btn_pause);
										playVoice(0);
										iStart = false;
										return;
									}
									return;
								}
							});
							mSweetAlertDialog.show();
						}
					} else {
						mSweetAlertDialog = SweetAlertDialogHelper.createMessageDialog(getContext(), "未连接网络");
						mSweetAlertDialog.show();
					}
				} else {
					// Pausing sets voiceflag, which ends the polling loop; resuming clears it and
					// starts a new polling thread before starting the player.
					if (voiceMediaPlayer.isPlaying()) {
						voiceMediaPlayer.pause();
						ivVoicePlay.setImageResource(R.drawable.btn_play);
						voiceflag = true;
					} else if (voiceflag) {
						voiceflag = false;
						new Thread(upDateVoiceSeekBar).start();
						ivVoicePlay.setImageResource(R.drawable.btn_pause);
						voiceMediaPlayer.start();
					}
				}
			}

		}
	}

	
	private class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			//反馈出用户拖动的是第几个进度
		}
		
		/**
		 * While the thumb is held, isper blocks the play button's pause toggle and the player
		 * reset in addContent.
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {
			isper = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress equals milliseconds because the handler sets the max to the duration.
			int msec = seekBar.getProgress();
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(msec);
			}
			isper = false;
		}
	}
	
	/**
	 * Base class; VoiceSeekBarUpdater overrides update.
	 */
	private class Updater {
		/**
		 * 更新表示
		 */
		public void update() {
		}
	}
	
	/**
	 * Sends the voice position every 300 ms for as long as voiceflag stays false (the voice plays).
	 */
	class VoiceSeekBarUpdater extends Updater implements Runnable {

		@Override
		public void update() {
			while (!voiceflag) {
				// Exceptions inside are printed and the loop goes on.
				if (voiceMediaPlayer != null) {
					try {
						position = voiceMediaPlayer.getCurrentPosition();
						Message msg = Message.obtain(voiceSeekHandler, VOICE_PROGRESS);
						msg.arg1 = position;
						voiceSeekHandler.sendMessage(msg);
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

		public void run() {
			update();
		}

	}
	
	/**
	 * Attaches the player's output each time the surface is created, once a player exists;
	 * VideoPrepareTask attaches a new player itself.
	 */
	class SurfaceCallback implements SurfaceHolder.Callback {
		public void surfaceCreated(SurfaceHolder holder) {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
	
	/**
	 * A tap on the video surface of an item with media shows or hides the control bar. Showing
	 * clears flag and schedules nothing. Hiding sets flag for ".mp4" items and schedules another
	 * hide in 4000 ms, so a bar shown again within that time is hidden when that earlier hide
	 * runs.
	 */
	class ToggleLayoutListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(path!=null&&!"".equals(path)){
			int id = v.getId();
			if(id==R.id.surface||id==R.id.contentView){
				int visibility = relativeLayout.getVisibility();
				if (visibility == View.VISIBLE) {
					hideAll();
				}else if(visibility==View.GONE){
					relativeLayout.setVisibility(View.VISIBLE);
					flag = false;
				}
			}
			if(flag){
				handler.postDelayed(new Runnable() {
					public void run() {
						hideAll();
					}
					
				}, 4000);
			}
			}
		}
		
		/**
		 * Only ".mp4" items hide the bar; for other items the bar stays visible and flag is
		 * unchanged.
		 */
		private void hideAll() {
			if(path!=null&&!"".equals(path)){
				if(".mp4".equals(path.substring(path.lastIndexOf("."),path.length()).toLowerCase()))	{
					relativeLayout.setVisibility(View.GONE);
						flag = true;
				}
			}
		}
	}

	/**
	 * On VIDEO_PREPARED, playback starts and the seek bar's max is set to the duration; when
	 * preparation failed (arg1 0), iStart is set again with the play button instead. On completion
	 * the player is rewound, stopped and reset, iStart is set again with the play button, and the
	 * progress loop stops.
	 * The thumbnail comes back for ".mp4" items.
	 */
	class IssueHandler extends Handler{

		/**
		 * Messages that arrive after the referent is collected are ignored.
		 */
		WeakReference<IssueOptionView > weakReference;

		IssueHandler( IssueOptionView issueOptionView ){
			weakReference = new WeakReference<IssueOptionView>( issueOptionView );
		}

		@Override
		public void handleMessage(Message msg) {
			IssueOptionView issueOptionView = weakReference.get();
			if (issueOptionView == null)
				return;
			switch (msg.what) {
			case VIDEO_PREPARED:
				issueOptionView.hideProgress();
				if (msg.arg1 == 0) {// 准备失败, 下次点击重新开始
					iStart = true;
					issrt.setBackgroundResource(R.drawable.btn_play);
					update.stop();
					break;
				}
				// Any nonzero arg1, Integer.MIN_VALUE included, takes this path.
				mediaPlayer.start();
				seekbar.setMax(msg.arg1);
				mediaPlayer.setOnCompletionListener(
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {
								mediaPlayer.seekTo(0);
								mediaPlayer.stop();
								surfaceView.setVisibility(View.GONE);
								iStart = true;
								issrt.setBackgroundResource(R.drawable.btn_play);
								update.stop();
								mediaPlayer.reset();
								surfaceView.setVisibility(View.INVISIBLE);
								if (".mp4".equals(currentUnitTree.getVideoUrl().substring(currentUnitTree.getVideoUrl().lastIndexOf("."), currentUnitTree.getVideoUrl().length()).toLowerCase()))
									thumbnail.setVisibility(View.VISIBLE);
							}
						});

				break;
			default:
				break;
			}
		}

	}

	class AnalysisWebViewClient extends WebViewClient{

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		/**
		 * Runs when a page load finishes, so the analysis script function exists when it is
		 * called.
		 */
		public void onPageFinished(WebView view, String url) {
			addAnalysis();// 完成解析，做自己的逻辑
		}
	}
	
	class KnowledgeWebViewClient extends WebViewClient{

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		public void onPageFinished(WebView view, String url) {
			addknowledgeWeb();// 完成知识点，做自己的逻辑
		}
	}
	
	class PlayProgressHandler extends Handler{

		public void handleMessage(Message msg) {
			// Code 1 comes from UpdateProgressRunnable, with arg1 the position and arg2 the
			// duration in ms, so the secondary bar fills to the duration.
			if (msg.what == 1) {
				seekbar.setProgress(msg.arg1);
				seekbar.setSecondaryProgress(msg.arg2);
			}
		}
	}
	
	class VoiceProgressHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOICE_PROGRESS:
				// Handled on the thread that built the view, which may update the seek bar.
				voiceSeekbar.setProgress(msg.arg1);
				break;
			}
		}
	}
	
	/**
	 * 更新进度条
	 */
	class UpdateProgressRunnable implements Runnable {
		
		/**
		 * Set before each inline playback starts this loop; stop() clears it. Volatile, so the
		 * loop sees the change even while it waits for a player without sleeping.
		 */
		volatile boolean running;

		/**
		 * Sends the position and duration every 800 ms while running is true.
		 */
		public void run() {
			while (running) {
				// Without a player, the loop checks again at once with no sleep.
				if (mediaPlayer != null) {
					try {
						Message msg = Message.obtain(mHandler, 1);
						msg.arg1 = mediaPlayer.getCurrentPosition();
						msg.arg2 = mediaPlayer.getDuration();
						mHandler.sendMessage(msg);
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Only clears the flag; each loop ends after its current sleep.
		 */
		public void stop(){
			running = false;
		}
	}
	
	CompoundButton preCompoundButton;
}
