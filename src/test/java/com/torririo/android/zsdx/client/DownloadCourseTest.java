/*
 * Checks course download against the test server: downloadAllCourse fetches course c101's package,
 * unpacks it, stores its unit tree and reports each stage to a Handler. The unpacked unit files
 * are JSON lists that read parses back with Gson, so every test first runs the inherited
 * downloadCourse to put them under COURSE_DOWNLOAD_DIR/c101/. The last test feeds those lists
 * through DatabaseHelper.saveTree and saveOption to see which box text survives storage.
 */
package com.torririo.android.zsdx.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.model.UnitOption;
import com.torririo.android.zsdx.model.UnitTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class DownloadCourseTest extends AppTestSupport {

	/**
	 * The TypeToken carries the element type that a bare List class would lose to erasure. The
	 * file must already exist, which is why callers run downloadCourse first.
	 */
	private static <T> List<T> read(String file, TypeToken<List<T>> type) {
		return new Gson().fromJson(SDCardUtils.read(SDCardUtils.COURSE_DOWNLOAD_DIR + "c101/" + file), type.getType());
	}

	@Test
	public void downloadReportsProgressAndKeepsUnitsAndState() {
		Course course = downloadCourse("c101");
		// Clears c101's stored data, so the units counted below are the ones written by the next
		// call.
		DownloadCourse.deleteSqlData("c101");
		List<String> progress = new ArrayList<>();
		// Each message is recorded as "what obj". Messages arrive on the main looper, so idle()
		// must run before the list is compared.
		Handler handler = new Handler(Looper.getMainLooper(), m -> progress.add(m.what + " " + m.obj));
		assertTrue(DownloadCourse.downloadAllCourse(course, handler));
		idle();
		assertEquals(Arrays.asList("2000 课程包下载中...", "2000 正在解压课程包...", "2000 正在存储单元树...",
				"2000 第一单元 变量与流程控制 保存中...", "2000 第二单元 类与对象 保存中..."), progress);
		// Two units have the course id as parent, one for each "保存中" progress message above.
		assertEquals(2, DatabaseHelper.getCourseUnitDao().queryForEq("parentID", "c101").size());
		assertEquals(course.getModifyTime(), DatabaseHelper.getDlstateDao().queryForAll().get(0).getDownLoadModifyTime());
		// a course without a package is no download
		Course other = new Course();
		other.setCourseId("c102");
		// A null handler is passed here. The failed download adds no download state row, so the
		// count stays at the one row left by c101.
		assertFalse(DownloadCourse.downloadAllCourse(other, null));
		assertEquals(1, DatabaseHelper.getDlstateDao().countOf());
	}

	@Test
	public void unitXmlBecomesLevelsLeavesAnswerCountsAndVideoAddresses() {
		downloadCourse("c101");
		List<UnitTree> tree = read("u1011_tree", new TypeToken<List<UnitTree>>() { });
		StringBuilder shape = new StringBuilder();
		HashSet<String> ids = new HashSet<>();
		for (UnitTree t : tree) {
			ids.add(t.getId());
			int parent = -1;
			// Finds the index of this entry's parent; a later match overwrites an earlier one. The
			// result stays -1 when the parent id is the unit itself. For example, entry 6 has
			// parent index 5, so its part of the shape reads "3L52": level 3, leaf, parent 5, two
			// right answers.
			for (int i = 0; i < tree.size(); i++) {
				parent = tree.get(i).getId().equals(t.getParentID()) ? i : parent;
			}
			shape.append(t.getLevel()).append(t.getLeaf() ? "L" : "N").append(parent).append(t.getTrueCount()).append(' ');
			assertEquals("c101/u1011", t.getParentCourse() + "/" + t.getParentUnit());
		}
		// level, leaf or node, index of the parent node (-1: the unit), right answers
		assertEquals("1N-10 2L00 2L00 2L01 1N-10 2N40 3L52 3L50 3L50 ", shape.toString());
		// Nine distinct ids for nine entries show that ids are unique across all levels.
		assertEquals(9, ids.size());
		assertEquals("u1011", tree.get(0).getParentID());
		assertEquals("", tree.get(0).getVideoUrl());
		// Leaves with media get the server base URL plus an upload/course/ path, while the first
		// node has an empty URL.
		assertEquals(server.baseUrl() + "upload/course/u1011_flow/flow_video/flow.mp4", tree.get(7).getVideoUrl());
		assertEquals(server.baseUrl() + "upload/course/u1011_talk/talk_video/talk.mp3", tree.get(8).getVideoUrl());

		List<UnitOption> options = read("u1011_option", new TypeToken<List<UnitOption>>() { });
		StringBuilder opts = new StringBuilder();
		for (UnitOption o : options) {
			// Each option is written as its parent's tree index, the first character of its text,
			// and + when checked. byId yields null for an unknown parent, and indexOf(null) is -1.
			// Entry 3 has one checked option and a true count of 1; entry 6 has two checked
			// options and a true count of 2.
			opts.append(tree.indexOf(byId(tree, o.getParentID()))).append(o.getText().charAt(0)).append(o.getCheckBox() ? "+ " : "- ");
		}
		assertEquals("3A+ 3B- 3C- 6A+ 6B+ 6C- ", opts.toString());
	}

	/**
	 * Linear search by id; returns null when no entry matches.
	 */
	private static UnitTree byId(List<UnitTree> tree, String id) {
		for (UnitTree t : tree) {
			if (t.getId().equals(id)) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void savedBoxTextKeepsOnlyIdeographRunsOrImages() {
		downloadCourse("c101");
		List<UnitTree> tree = read("u1011_tree", new TypeToken<List<UnitTree>>() { });
		// Four ideographs are one short of the five the tree needs, so entry 5 is stored empty. On
		// entry 6, an uppercase IMG tag is enough to keep the text even though it has no
		// ideographs.
		tree.get(5).setBoxText("循环语句");
		tree.get(6).setBoxText("see <IMG src=a.png>");
		DatabaseHelper.saveTree(tree);
		DatabaseHelper.saveOption(read("u1011_option", new TypeToken<List<UnitOption>>() { }));
		List<String> texts = new ArrayList<>();
		for (UnitTree t : tree) {
			// Each entry is read back by id, so the list lines up with the tree indices.
			texts.add(DatabaseHelper.getUnitTreeDao().queryForEq("id", t.getId()).get(0).getBoxText());
		}
		assertEquals(Arrays.asList("", "变量是程序中存放数据的有名字的位置。", "<p>Memory layout: <img src=\"dot.png\"/></p>", "", "",
				"", "see <IMG src=a.png>", "", ""), texts);
		texts.clear();
		for (UnitOption o : DatabaseHelper.getUnitOptionDao().queryForAll()) {
			texts.add(o.getBoxText());
		}
		// options need four ideographs in a row, the tree five
		assertEquals(Arrays.asList("整数类型用来存放整数。", "", "", "循环语句", "Loop: <img src=\"dot.png\"/>", ""), texts);
	}
}
