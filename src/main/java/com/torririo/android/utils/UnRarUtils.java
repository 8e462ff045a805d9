/*
 * Unpacks a zip course package from the course download directory into that same directory,
 * reading entries in sequence with ZipInputStream and copying each file through an 8 KB buffer.
 */
package com.torririo.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 课程包解压
 */
public class UnRarUtils {

	/**
	 * 把 COURSE_DOWNLOAD_DIR 下的zip课程包解压到 COURSE_DOWNLOAD_DIR，
	 * 包内条目形如 courseId/courseId.json、courseId/unitId_default、courseId/unitId_images/...
	 */
	public static void deCompress(String fileName) throws IOException {
		File destDir = new File(SDCardUtils.COURSE_DOWNLOAD_DIR);
		ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(destDir, fileName)));
		try {
			byte[] b = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are created even when the archive lists no directory entry for them;
				// mkdirs just returns false when they already exist.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read returns -1 at the end of the current entry, not of the archive, so the
					// outer loop goes on with the next entry.
					while ((len = zis.read(b)) != -1) {
						out.write(b, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
