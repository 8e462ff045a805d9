/*
 * Runs on a worker thread started by GuideActivity. When a network is available, it submits two
 * cached answer files from the course test directory to the server and deletes each one the server
 * accepts. It then submits the cached learning records whether or not a network was found.
 */
package com.torririo.android.zsdx.activity;

import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.model.LearningRecordCache;

import java.io.File;

/**
 * 缓存上传
 * 
 */
class CacheUploadTask implements Runnable {

	final GuideActivity guideActivity;

	CacheUploadTask(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	@Override
	public void run() {
		// 如果有网络，上传试题、试卷到服务器
		if (NetworkUtils.isNetConnected(guideActivity.getApplicationContext())) {
			// 上传试题
			String testPath = SDCardUtils.COURSE_TEST_DIR + "test.json";
			File testFile = new File(testPath);
			if (testFile.exists() && testFile.isFile()) {
				// 上传试题成功删除之
				if (JsonClient.submitOption(SDCardUtils.file2String(testFile.getPath(), "utf-8")) == PubData.OK) {
					testFile.delete();
				}
			}
			// 上传试卷
			String testStudyPath = SDCardUtils.COURSE_TEST_DIR + "testStudy.json";
			File testStudyFile = new File(testStudyPath);
			if (testStudyFile.exists() && testStudyFile.isFile()) {
				// 上传试卷成功删除之
				if (JsonClient.submitOption(SDCardUtils.file2String(testStudyFile.getPath(), "utf-8")) == PubData.OK) {
					testStudyFile.delete();
				}
			}
		}
		// 提交学习记录缓存
		LearningRecordCache.submitLRC();
	}
}
