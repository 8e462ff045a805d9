/*
 * Checks that a connectivity broadcast makes ConnectionChangeReceiver send pending work: two paper
 * files posted through sendExam and LearningRecordCache rows posted through learnRecord. Files and
 * rows go away only once the server takes them. Offline nothing is sent, an unreachable server
 * leaves everything in place, and a record the server refuses stays stored.
 */
package com.torririo.android.zsdx.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.LearningRecordCache;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConnectionChangeReceiverTest extends AppTestSupport {

	/**
	 * One paper of type 2; testStudy gets a copy with type 1.
	 */
	private static final String PAPER = "[{\"courseId\":\"c101\",\"type\":2,\"userId\":\"u1001\",\"courseUnits\":[]}]";
	private final File test = new File(SDCardUtils.COURSE_TEST_DIR + "test.json");
	private final File testStudy = new File(SDCardUtils.COURSE_TEST_DIR + "testStudy.json");

	@After
	public void dropPapers() {
		test.delete();
		testStudy.delete();
	}

	private void leaveWork() {
		SDCardUtils.writerString2File(PAPER, test);
		SDCardUtils.writerString2File(PAPER.replace("\"type\":2", "\"type\":1"), testStudy);
		DatabaseHelper.getLRCDao().create(new LearningRecordCache("c101", "Java 编程入门", "u1011", "第一单元"));
	}

	/** The system's broadcast on a change of network, delivered to the receivers the manifest registers. */
	private static void connectivityChanged() {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// The manifest must register the receiver for this action, or the broadcast would test
		// nothing. idle() then runs its onReceive.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).stream()
				.anyMatch(r -> r instanceof ConnectionChangeReceiver));
		context().sendBroadcast(intent);
		idle();
	}

	@Test
	public void backOnlineSendsPendingPapersAndRecords() {
		leaveWork();
		connectivityChanged();
		waitUntil(() -> !test.exists() && !testStudy.exists() && DatabaseHelper.getLRCDao().countOf() == 0);
		assertEquals(2, server.received("sendExam").size());
		// The second sendExam request carries the type 1 paper from testStudy.
		assertEquals(1, server.received("sendExam").get(1).get(0).path("type").asInt());
		assertEquals("u1011", server.received("learnRecord").get(0).path("chapterId").asText());
	}

	@Test
	public void pendingWorkIsKeptUntilTheServerTakesIt() throws IOException {
		leaveWork();
		// Network -1 means no connection, so the receiver sends nothing.
		network(-1);
		connectivityChanged();
		assertTrue(server.received("sendExam").isEmpty());

		// online, but the server cannot be reached
		network(ConnectivityManager.TYPE_MOBILE);
		// unreachable() returns the URIs that were tried. A path ending in learn shows the record
		// upload was attempted and failed, yet all the work remains.
		List<URI> tried = unreachable();
		connectivityChanged();
		waitUntil(() -> tried.stream().anyMatch(uri -> uri.getPath().endsWith("learn")));
		reachable();
		assertTrue(test.exists() && testStudy.exists());
		assertEquals(1, DatabaseHelper.getLRCDao().countOf());
		assertTrue(server.received("sendExam").isEmpty());

		// reachable again: what the server accepts goes, a record it refuses stays
		LearningRecordCache refused = new LearningRecordCache("c101", "Java 编程入门", "", "");
		DatabaseHelper.getLRCDao().create(refused);
		connectivityChanged();
		waitUntil(() -> server.received("learnRecord").size() == 2 && !test.exists() && !testStudy.exists());
		assertEquals(refused.getId(), DatabaseHelper.getLRCDao().queryForAll().get(0).getId());
		assertEquals(1, DatabaseHelper.getLRCDao().countOf());
	}
}
