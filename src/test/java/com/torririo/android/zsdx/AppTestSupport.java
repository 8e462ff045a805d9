package com.torririo.android.zsdx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.torririo.android.zsdx.client.DownloadCourse;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.CourseServer;

/**
 * Shared set-up of the app's tests: the course server stand-in on 127.0.0.1 (PubData reads its address from the
 * zsdx.base.url setting, course media addresses come from zsdx.media.url), its state reloaded before each test, the app's static state dropped, Wi-Fi connected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static CourseServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = CourseServer.start();
			System.setProperty("zsdx.base.url", server.baseUrl());
			System.setProperty("zsdx.media.url", server.baseUrl());
		}
	}

	@Before
	public void resetState() throws Exception {
		server.reset();
		clearStatics(DatabaseHelper.class);
		clearStatics(UserManager.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void closeDatabase() {
		idle();
		ProxySelector.setDefault(DIRECT);
	}

	private static final ProxySelector DIRECT = ProxySelector.getDefault();

	/**
	 * From now on every HTTP connection goes to a closed port, as when the server cannot be reached (until the
	 * test ends); returns the addresses tried.
	 */
	protected static List<URI> unreachable() {
		List<URI> tried = new CopyOnWriteArrayList<>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				tried.add(uri);
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return tried;
	}

	protected static void reachable() {
		ProxySelector.setDefault(DIRECT);
	}

	/** Drops every non-final static field of the class, as a fresh process would have it. */
	private static void clearStatics(Class<?> type) throws Exception {
		for (Field f : type.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The active network: a ConnectivityManager type, or -1 for none. */
	protected static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Downloads and unpacks a course package through the app's own DownloadCourse, as a tap on the course does. */
	protected static Course downloadCourse(String courseId) {
		for (Course course : JsonClient.getCourse(2, 0, 0, "")) {
			if (course.getCourseId().equals(courseId)) {
				DatabaseHelper.getCourseDao().createOrUpdate(course);
				assertTrue(DownloadCourse.downloadAllCourse(course, null));
				return course;
			}
		}
		throw new AssertionError("no course " + courseId);
	}

	/** Whether a thread runs this code (a class or method name) at the moment. */
	protected static boolean running(String code) {
		return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.toString(stack).contains(code));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads post back to it), for at most 10 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting");
	}
}
