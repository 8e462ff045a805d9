/*
 * Tests of the knowledge-point screen for unit u1011 of course c101. open() downloads the course,
 * has SaveData.loadTree start the unit tree from a bare host activity, builds
 * CourseTreeListActivity from that intent, taps the row with the given text and builds
 * ChapterPointActivity from the intent the tree then starts. The two controllers are kept so tests
 * can destroy the point and then the tree, after which a learnRecord request goes out, and can
 * read the tree's record cache. Media tests give the fake players fixed durations and advance the
 * main looper to move playback, checking seek bars, play icons and the named progress threads.
 */
package com.torririo.android.zsdx.activity.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.db.SaveData;
import com.torririo.android.zsdx.model.UnitTree;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J18: a knowledge point of unit u1011 of the downloaded course c101, opened by a tap on its row of the unit's tree. */
public class ChapterPointActivityTest extends AppTestSupport {

	/**
	 * Kept because the answer counts live in the tree's record cache and the learn record is sent
	 * after the tree is destroyed.
	 */
	private ActivityController<CourseTreeListActivity> tree;
	private ActivityController<ChapterPointActivity> point;

	private ChapterPointActivity open(String row) {
		String course = downloadCourse("c101").getCourseTitle();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SaveData.loadTree(host, "c101", "u1011", course, "第一单元 变量与流程控制");
		// A one-element array lets the lambda below store the intent it finds.
		Intent[] next = new Intent[1];
		// loadTree may start the tree only after other work, so the test polls until a started
		// intent appears.
		waitUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
		tree = Robolectric.buildActivity(CourseTreeListActivity.class, next[0]).setup();
		ListView rows = tree.get().findViewById(R.id.lvTree);
		// Every row whose text equals the given one is tapped; the point screen is built from the
		// intent that tap started.
		for (int i = 0; i < rows.getCount(); i++) {
			if (((UnitTree) rows.getItemAtPosition(i)).getText().equals(row)) {
				rows.performItemClick(null, i, i);
			}
		}
		point = Robolectric.buildActivity(ChapterPointActivity.class, shadowOf(tree.get()).getNextStartedActivity()).setup();
		return point.get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static View option(Activity screen, int index, int id) {
		// The option row at the given index inside the options container, then the view with the
		// given id inside that row.
		return ((ViewGroup) screen.findViewById(R.id.issueOptions)).getChildAt(index).findViewById(id);
	}

	private static int background(View view) {
		// The resource id the background drawable was made from, compared with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Ends the page load as the WebView would; returns the script the app then runs, decoded. */
	private static String pageLoaded(Activity screen, int id) {
		WebView web = screen.findViewById(id);
		// Passing the last loaded URL as the finished page makes the app load its javascript: URL,
		// which becomes the new last loaded URL; it is URL-encoded, so it is decoded before it is
		// returned.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return URLDecoder.decode(shadowOf(web).getLastLoadedUrl(), StandardCharsets.UTF_8);
	}

	@Test
	public void answerIsMarkedExplainedAndCountedIntoTheRecord() {
		UserManager.setUserId("u1001");
		ChapterPointActivity screen = open("1.3 下列哪个是基本的整数类型？");
		assertEquals("问答", text(screen, R.id.textView_ColumnName));
		assertEquals("1.3 下列哪个是基本的整数类型？(1选)", text(screen, R.id.issueTitle));
		option(screen, 1, R.id.optionCheckBox).performClick(); // B. String: wrong
		assertEquals(R.drawable.ic_topics_error, background(option(screen, 1, R.id.letter)));
		option(screen, 0, R.id.optionCheckBox).performClick(); // A. int: right, and B is let go
		// Single choice: picking A unchecks B and B's letter is shown again in place of the error
		// mark.
		assertFalse(((CheckBox) option(screen, 1, R.id.optionCheckBox)).isChecked());
		assertEquals("B", ((TextView) option(screen, 1, R.id.letter)).getText().toString());
		assertEquals(R.drawable.ic_topics_correct, background(option(screen, 0, R.id.letter)));
		// The analysis script begins with option A's explanation, and the analysis block is shown.
		assertTrue(pageLoaded(screen, R.id.analysisWebView).startsWith("javascript:addAnaData('<p>A:</p>整数类型用来存放整数。'"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llytAnalysis).getVisibility());

		screen.findViewById(R.id.tv_pre).performClick();
		idle();
		assertEquals("1.2 内存示意图", text(screen, R.id.textView_ColumnName));
		// The knowledge script passes the page's HTML, with relative image paths such as dot.png,
		// plus the unit's u1011_images folder under c101 as the base path.
		assertTrue(pageLoaded(screen, R.id.knowledgeWebView).matches("javascript:addData\\('.*<img src=\"dot.png\"/>.*', '.*/c101/u1011_images/'\\);"));
		screen.findViewById(R.id.tv_pre).performClick();
		// The first extra tap reaches 1.1; the second, on the first point, only shows the toast.
		screen.findViewById(R.id.tv_pre).performClick();
		idle();
		assertEquals("1.1 什么是变量", text(screen, R.id.textView_ColumnName));
		assertEquals("已经是第一题", ShadowToast.getTextOfLatestToast());

		// Destroying the point and then the tree sends the learn record for the unit: one right
		// and one wrong answer from above.
		point.pause().stop().destroy();
		tree.pause().stop().destroy();
		waitUntil(() -> server.received("learnRecord").size() == 1);
		JsonNode record = server.received("learnRecord").get(0);
		assertEquals("u1011", record.get("chapterId").asText());
		assertEquals(1, record.get("correntNum").asInt());
		assertEquals(1, record.get("errorNum").asInt());
	}

	@Test
	public void multipleChoiceTakesNoMoreThanItsRightCount() {
		ChapterPointActivity screen = open("2.1.1 下列哪些是循环语句？");
		assertEquals("2.1.1 下列哪些是循环语句？(2选)", text(screen, R.id.issueTitle));
		CheckBox b = (CheckBox) option(screen, 1, R.id.optionCheckBox);
		option(screen, 0, R.id.optionCheckBox).performClick(); // A. for: right
		option(screen, 2, R.id.optionCheckBox).performClick(); // C. if: wrong
		// With two right answers, C being checked makes B the third choice, so each tap on B is
		// undone.
		b.performClick(); // a third choice of two is undone, every time
		b.performClick();
		assertFalse(b.isChecked());
		assertEquals("B", ((TextView) option(screen, 1, R.id.letter)).getText().toString());
		option(screen, 2, R.id.optionCheckBox).performClick(); // C let go
		b.performClick();
		assertTrue(b.isChecked());
		// The cache counts A and B as right and C once as wrong, even though C was later let go.
		assertEquals(2, tree.get().getRecordCache().getCorrentNum());
		assertEquals(1, tree.get().getRecordCache().getErrorNum());
		assertTrue(pageLoaded(screen, R.id.analysisWebView).startsWith("javascript:addAnaData('<p>A:</p>循环语句<p>B:</p>Loop: <img"));
	}

	@Test
	public void fontSizeIsChosenInItsDialog() {
		ChapterPointActivity screen = open("1.3 下列哪个是基本的整数类型？");
		screen.findViewById(R.id.iv_more).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Medium is chosen before anything is changed.
		assertEquals(R.id.radio_m, ((RadioGroup) dialog.findViewById(R.id.radioGroup_cls)).getCheckedRadioButtonId());
		dialog.findViewById(R.id.radio_xl).performClick();
		dialog.findViewById(R.id.confirm_button).performClick();
		assertFalse(dialog.isShowing());
		// sp is the pixel size of one sp on this display; the extra-large choice gives the title
		// 24 sp, the options 22 sp and the knowledge page font 28.
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, screen.getResources().getDisplayMetrics());
		assertEquals(24 * sp, ((TextView) screen.findViewById(R.id.issueTitle)).getTextSize(), 0.01);
		assertEquals(22 * sp, ((TextView) option(screen, 0, R.id.optionTitle)).getTextSize(), 0.01);
		assertEquals("javascript:setFont(28);", shadowOf((WebView) screen.findViewById(R.id.knowledgeWebView)).getLastLoadedUrl());
		screen.findViewById(R.id.iv_more).performClick();
		// The dialog opens again with extra-large still checked.
		assertEquals(R.id.radio_xl, ((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioGroup_cls)).getCheckedRadioButtonId());
		// A tap on the title bar closes the screen.
		screen.findViewById(R.id.ll_title).performClick();
		assertTrue(screen.isFinishing());
	}

	/** The video of point 2.1.2 lasts 60 s, the audio of 2.1.3 30 s; returns the video's address. */
	private String media() {
		String video = server.baseUrl() + "upload/course/u1011_flow/flow_video/flow.mp4";
		// MediaInfo(60000, 0) gives the fake player a 60,000 ms duration and no preparation delay;
		// each address must match what the screen plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "upload/course/u1011_talk/talk_video/talk.mp3"),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		return video;
	}

	/** Point 2.1.3 with its audio started by a tap on Wi-Fi. */
	private ChapterPointActivity playAudio() {
		media();
		ChapterPointActivity screen = open("2.1.3 音频讲解：条件");
		screen.findViewById(R.id.iv_voice_play).performClick();
		// The voice bar's max becomes the audio's 30,000 ms once the player is prepared, so this
		// waits for playback to start.
		waitUntil(() -> ((SeekBar) screen.findViewById(R.id.voice_seekbar)).getMax() == 30000);
		return screen;
	}

	@Test
	public void afterTheAudioTheFirstTapStartsTheVideoOfThePointBefore() {
		ChapterPointActivity screen = playAudio();
		screen.findViewById(R.id.tv_pre).performClick();
		idle();
		screen.findViewById(R.id.issrt).performClick();
		// Back on 2.1.2, the first tap starts the video; its bar gets the 60,000 ms duration and
		// the button shows pause.
		waitUntil(() -> ((SeekBar) screen.findViewById(R.id.seekbar)).getMax() == 60000);
		assertEquals(R.drawable.btn_pause, background(screen.findViewById(R.id.issrt)));
		point.pause().stop().destroy();
	}

	@Test
	public void audioBarFollowsThePlayingAudioOnly() {
		ChapterPointActivity screen = playAudio();
		SeekBar voice = screen.findViewById(R.id.voice_seekbar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Six seconds on the looper move the bar to 6,000 ms.
		waitUntil(() -> voice.getProgress() == 6000);
		screen.findViewById(R.id.iv_voice_play).performClick(); // pause
		// Pausing ends VoiceSeekBarUpdater, playing again starts it, and leaving the point ends it
		// again.
		waitUntil(() -> !running("VoiceSeekBarUpdater"));
		screen.findViewById(R.id.iv_voice_play).performClick();
		waitUntil(() -> running("VoiceSeekBarUpdater"));
		screen.findViewById(R.id.tv_pre).performClick();
		waitUntil(() -> !running("VoiceSeekBarUpdater"));
	}

	@Test
	public void pausedAudioGoesOnWhereItStopped() {
		ChapterPointActivity screen = playAudio();
		SeekBar voice = screen.findViewById(R.id.voice_seekbar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		screen.findViewById(R.id.iv_voice_play).performClick(); // pause at 6 s
		screen.findViewById(R.id.iv_voice_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 7,000 ms is the 6 s before the pause plus 1 s after, so playback goes on rather than
		// starting over.
		waitUntil(() -> voice.getProgress() == 7000);
		point.pause().stop().destroy();
	}

	@Test
	public void audioAndVideoPlayAgainFromTheStartAfterTheirEnd() {
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		// Each ShadowMediaPlayer is added in creation order: index 0 is the audio, 1 the first
		// video player, 2 the second.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ChapterPointActivity screen = playAudio();
		ImageView audio = screen.findViewById(R.id.iv_voice_play);
		// 31 s passes the 30 s audio, so playback ends, the updater stops and the icon goes back
		// to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitUntil(() -> !running("VoiceSeekBarUpdater"));
		assertEquals(R.drawable.btn_play, shadowOf(audio.getDrawable()).getCreatedFromResId());
		audio.performClick();
		ShadowMediaPlayer voice = players.get(0);
		// Playing the audio again restarts the same player from position 0.
		assertEquals(ShadowMediaPlayer.State.STARTED, voice.getState());
		assertEquals(0, voice.getCurrentPositionRaw());

		screen.findViewById(R.id.tv_pre).performClick();
		idle();
		View video = screen.findViewById(R.id.issrt);
		video.performClick();
		// Starting the video creates the second player.
		waitUntil(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
		screen.findViewById(R.id.surface).performClick(); // the controls show, and the bar still follows
		SeekBar bar = screen.findViewById(R.id.seekbar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Dividing by 1000 lets the bar be anywhere within the tenth second.
		waitUntil(() -> bar.getProgress() / 1000 == 10);
		// 51 more seconds take the video past its 60 s end, and the button shows play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertEquals(R.drawable.btn_play, background(video));
		video.performClick();
		// Replaying the video creates a third player starting at 0, and the second player ends.
		waitUntil(() -> players.size() == 3 && players.get(2).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(0, players.get(2).getCurrentPositionRaw());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The bar follows the new player from the start: two seconds in after 2 s.
		waitUntil(() -> bar.getProgress() / 1000 == 2);
		point.pause().stop().destroy();
	}

	@Test
	public void videoPlaysInlineOrFullScreenAndAudioPlays() {
		String video = media();
		ChapterPointActivity screen = open("2.1.1 下列哪些是循环语句？");
		screen.findViewById(R.id.tv_next).performClick();
		idle();
		assertEquals("2.1.2 视频讲解：循环", text(screen, R.id.textView_ColumnName));
		screen.findViewById(R.id.quanping).performClick(); // full screen before the inline player ever ran
		// Full screen gets the video address even before the inline player has played.
		assertEquals(video, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
		SurfaceView surface = screen.findViewById(R.id.surface); // the window shows the surface, and the bar is dragged
		// Each callback registered on the surface holder is told the surface was created, as the
		// window would; then a drag on the bar is started and stopped before playback.
		shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(callback -> callback.surfaceCreated(surface.getHolder()));
		SeekBar bar = screen.findViewById(R.id.seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

		// On a mobile network, playing asks first; 确定 lets the video start.
		network(ConnectivityManager.TYPE_MOBILE);
		screen.findViewById(R.id.issrt).performClick();
		assertTrue(Dialogs.texts().contains("当前不是WIFI环境是否继续观看课件？"));
		Dialogs.press("确定");
		waitUntil(() -> bar.getMax() == 60000);
		assertEquals(R.drawable.btn_pause, background(screen.findViewById(R.id.issrt)));
		// Going full screen starts VideoActivity with the video address and the inline button goes
		// back to play.
		screen.findViewById(R.id.quanping).performClick();
		Intent full = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(video, full.getStringExtra("url"));
		assertEquals(R.drawable.btn_play, background(screen.findViewById(R.id.issrt)));

		screen.findViewById(R.id.tv_next).performClick();
		idle();
		// The audio point shows the voice controls and hides the video surface.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_voice).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rl_surface_view).getVisibility());
		// On Wi-Fi the audio starts with no question.
		network(ConnectivityManager.TYPE_WIFI);
		screen.findViewById(R.id.iv_voice_play).performClick();
		SeekBar voice = screen.findViewById(R.id.voice_seekbar);
		waitUntil(() -> voice.getMax() == 30000);

		// Leaving the screen ends both players' progress threads.
		point.pause().stop().destroy();
		waitUntil(() -> !running("UpdateProgressRunnable") && !running("VoiceSeekBarUpdater"));
	}
}
