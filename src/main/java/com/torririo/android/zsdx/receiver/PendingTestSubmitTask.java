/*
 * Retries uploads that were saved earlier to local files: first the test result, then the practice
 * result, then the cached learning records. Each file is deleted only after the server reports
 * success, so a failed upload stays on disk for the next run.
 */
package com.torririo.android.zsdx.receiver;

import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.zsdx.client.JsonClient;
import com.torririo.android.zsdx.client.PubData;
import com.torririo.android.zsdx.model.LearningRecordCache;

import java.io.File;

class PendingTestSubmitTask implements Runnable {

    final ConnectionChangeReceiver receiver;

    PendingTestSubmitTask(ConnectionChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // 如果测试未成功提交 再次进行提交
        File f = new File(SDCardUtils.COURSE_TEST_DIR + "test.json");
        String json;
        // Needs an existing regular file. When it is missing there is nothing pending, and the
        // step is skipped.
        if (f.exists() && f.isFile()) {
            json = SDCardUtils.file2String(f.getPath(), "utf-8");
            // Any answer other than OK keeps the file for a later retry.
            if (JsonClient.submitOption(json) == PubData.OK) {
                f.delete();
            }
        }

        // 如果练习未成功提交 再次进行提交
        f = new File(SDCardUtils.COURSE_TEST_DIR + "testStudy.json");
        if (f.exists() && f.isFile()) {
            json = SDCardUtils.file2String(f.getPath(), "utf-8");
            if (JsonClient.submitOption(json) == PubData.OK) {
                f.delete();
            }
        }
        // 提交学习记录
        LearningRecordCache.submitLRC();
    }
}
