/*
 * Plays one video, given by the intent's url extra, on a SurfaceView with a play/pause button, a
 * seek bar and a loading spinner. Preparation runs through VideoPrepareRunnable on a worker thread
 * and then VideoPreparedHandler, which attaches VideoPreparedListener to start playback at
 * seekPosition. The surface callback starts playback when the surface appears and saves the
 * position when it goes away. VideoProgressRunnable and VideoProgressHandler move the seek bar
 * once a second, and the flags notStarted, paused, preparing and progressActive are shared with
 * these helpers.
 */
package com.torririo.android.zsdx.activity.mycourse;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torririo.android.zsdx.R;

public class VideoActivity extends Activity implements View.OnClickListener {

	private RelativeLayout controlLayout;
	Button playButton;
	private ImageView loadingView;
	SurfaceView surfaceView;
	SeekBar seekBar;
	private Button fullScreenButton;

	/**
	 * notStarted is cleared by the first start, from onClick or the surface callback. paused
	 * starts true and is set again on pause or completion. preparing runs from prepareAsync until
	 * onPrepared, and progressActive keeps the progress loop rescheduling.
	 */
	Boolean notStarted = true;
	Boolean paused = true;
	boolean preparing;
	boolean progressActive = true;

	/**
	 * Created in onCreate before initViews, which attaches listeners to it; released and set to
	 * null in onDestroy.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Both handlers are built while the activity is constructed on the main thread, so their
	 * messages run there.
	 */
	Handler preparedHandler = new VideoPreparedHandler(this);
	VideoProgressRunnable progressRunnable;
	Handler progressHandler = new VideoProgressHandler(this);

	String videoUrl;
	/**
	 * Millisecond position to resume from; surfaceDestroyed saves it and surfaceCreated restarts
	 * playback there.
	 */
	int seekPosition;

	/**
	 * Shows the spinner and prepares on a worker thread. VideoPreparedListener then starts
	 * playback at position.
	 */
	final void startPlayback(int position) {
		// seekPosition must be set before the thread starts, because VideoPreparedHandler reads it
		// when it attaches the prepared listener.
		seekPosition = position;
		VideoPrepareRunnable prepareRunnable = new VideoPrepareRunnable(this);
		showLoading();
		new Thread(prepareRunnable).start();
	}

	private void initViews() {
		loadingView = (ImageView) findViewById(R.id.LoadingOnProgress);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playButton = (Button) findViewById(R.id.issrt);
		playButton.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		controlLayout = (RelativeLayout) findViewById(R.id.btm);
		fullScreenButton = (Button) findViewById(R.id.quanping);
		fullScreenButton.setBackgroundResource(R.drawable.btn_xp);
		fullScreenButton.setOnClickListener(this);
		controlLayout.setVisibility(View.VISIBLE);
		fullScreenButton.setVisibility(View.VISIBLE);

		/**
		 * 设置屏幕大小
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Sizes the surface to the full display in pixels, for example 1080 by 1920, and fixes its
		// buffer to the same size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		lp.width = screenWidth;
		lp.height = screenHeight;
		surfaceView.setLayoutParams(lp);

		/**
		 * 为surfaceView设置大小
		 */
		surfaceView.getHolder().setFixedSize(lp.width, lp.height);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
		surfaceView.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		// These listeners need mediaPlayer, so onCreate has to create it before calling initViews.
		mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
		mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
	}

	private Animation createLoadingAnimation() {
		return AnimationUtils.loadAnimation(this,
				R.anim.rotating_anim);
	}

	/**
	 * 显示转轮动画
	 */
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(createLoadingAnimation());
	}

	/**
	 * 隐藏转轮动画
	 */
	public void hideLoading() {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surface:
			// Tapping the video toggles the control bar.
			if (controlLayout.getVisibility() == View.VISIBLE) {
				controlLayout.setVisibility(View.GONE);
			} else {
				controlLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.issrt:
			controlLayout.setVisibility(View.GONE);
			// A press before any surface has started playback begins at 0 and launches the
			// progress loop. Later presses pause while playing, resume while paused, and do
			// nothing while preparing.
			if (notStarted) {
				startPlayback(0);
				playButton.setBackgroundResource(R.drawable.btn_pause);
				notStarted = false;
				new Thread(progressRunnable).start();
				break;
			}
			if (mediaPlayer.isPlaying() && !preparing) {
				mediaPlayer.pause();
				playButton.setBackgroundResource(R.drawable.btn_play);
				paused = true;
				break;
			}
			if (paused && !preparing) {
				playButton.setBackgroundResource(R.drawable.btn_pause);
				mediaPlayer.start();
				paused = false;
				break;
			}
			break;
		case R.id.quanping:
			// The full-screen button closes the player screen.
			finish();
			break;
		}
	}

	/**
	 * 重写onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.include_surface_play);
		progressRunnable = new VideoProgressRunnable(this);

		mediaPlayer = new MediaPlayer();

		// The intent has to carry extras with the url, or getExtras() returns null here.
		videoUrl = getIntent().getExtras().getString("url");

		initViews();
	}

	/**
	 * 重写onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Nulling the player also ends the progress loop, because VideoProgressHandler then sees
		// null and clears progressActive.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			notStarted = true;
		}
		super.onDestroy();
	}

}
