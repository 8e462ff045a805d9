/*
 * Tests the full-screen player against Robolectric's ShadowMediaPlayer, which is given a 60 s
 * media with a 300 ms preparation delay for the test server url. Setup builds the screen and fires
 * the surface callbacks. It waits until the player is being prepared and the progress loop is
 * posted, then lets 300 ms pass so that playback starts. The tests cover play, pause, seek and
 * close, an unreadable url, a surface destroyed and then created again, and the end of the media.
 */
package com.torririo.android.zsdx.activity.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J20: the full-screen player, started with the "url" extra as the knowledge point's full-screen button puts it. */
public class VideoActivityTest extends AppTestSupport {

	private VideoActivity video;
	private ShadowMediaPlayer player;

	@Before
	public void showVideo() {
		String url = server.baseUrl() + "upload/course/u1011_flow/flow_video/flow.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 300));
		video = Robolectric.buildActivity(VideoActivity.class, new Intent(context(), VideoActivity.class).putExtra("url", url)).setup().get();
		player = shadowOf(video.mediaPlayer);
		// The fake surface holder's callbacks are called by hand here, the way a window would call
		// them when it shows the surface.
		surface(true); // the window shows the surface
		// the player is being prepared and the progress loop's first tick has come back to the main thread
		waitUntil(() -> player.getOnPreparedListener() != null && video.progressHandler.hasCallbacks(video.progressRunnable));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The window shows (true) or hides the surface. */
	private void surface(boolean shown) {
		SurfaceView surface = video.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			if (shown) {
				callback.surfaceCreated(surface.getHolder());
			} else {
				callback.surfaceDestroyed(surface.getHolder());
			}
		}
	}

	private int playButton() {
		// The play button's state is read from the drawable resource its background was created
		// from.
		return shadowOf(video.findViewById(R.id.issrt).getBackground()).getCreatedFromResId();
	}

	@Test
	public void playsPausesSeeksAndCloses() {
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(View.GONE, video.findViewById(R.id.LoadingOnProgress).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		SeekBar bar = video.findViewById(R.id.seekbar);
		// The bar is in percent of the duration: 30 s of 60 s is 50, and the lower bound allows
		// for a progress tick not yet run.
		assertTrue(bar.getProgress() >= 48 && bar.getProgress() <= 50);
		video.findViewById(R.id.issrt).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertEquals(R.drawable.btn_play, playButton());
		video.findViewById(R.id.issrt).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(R.drawable.btn_pause, playButton());
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(75);
		seek.onStopTrackingTouch(bar);
		idle();
		// A bar value of 75 is 75 × 60000 / 100 = 45000 ms into the media.
		assertEquals(45000, player.getCurrentPositionRaw());
		video.findViewById(R.id.quanping).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void aVideoThatCannotBeReadLeavesTheAppRunning() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on any thread, including threads the screen starts, are collected
		// instead of ending the run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		video = Robolectric.buildActivity(VideoActivity.class, new Intent(context(), VideoActivity.class).putExtra("url", "")).setup().get();
		surface(true);
		// Only threads that appeared after the screen was built are joined, each for up to 5 s, so
		// their failures are caught before the check.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(5000);
			}
		}
		Thread.setDefaultUncaughtExceptionHandler(app);
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void aSurfaceThatComesBackGoesOnWhereItWas() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
		// The position is noted 20 s in, and hiding then showing the surface must resume playback
		// at that same point.
		int at = player.getCurrentPositionRaw();
		surface(false);
		surface(true);
		waitUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(at, player.getCurrentPositionRaw());
	}

	@Test
	public void theEndRewindsAndATapPlaysAgain() {
		// 61 s runs past the 60 s end: the button shows play again, and both the bar and the
		// position are back at 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(R.drawable.btn_play, playButton());
		assertEquals(0, ((SeekBar) video.findViewById(R.id.seekbar)).getProgress());
		assertEquals(0, player.getCurrentPositionRaw());
		video.findViewById(R.id.issrt).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}
}
