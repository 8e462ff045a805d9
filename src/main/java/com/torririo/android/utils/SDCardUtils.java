/*
 * Handles the app's file work on external storage: fixed directories under one root, UTF-8 text
 * reads and overwrites, merging failed exam papers into one JSON array, recursive deletion and two
 * kinds of download. Reads go through file2String, which gives null for absent or unreadable
 * files. Writes go through write, which creates parent directories first. appendFileToSDCard
 * reads, merges, then overwrites. downFile fetches into a chosen path itself, while begainDownload
 * hands the job to the system DownloadManager.
 */
package com.torririo.android.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.torririo.android.zsdx.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SD卡文件工具类
 */
public class SDCardUtils {

	/**
	 * Resolved once when the class loads; the directories below build on it, and each ends in a
	 * slash so a file name can be appended directly.
	 */
	private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/zsdx/";

	/**
	 * 课程包下载及解压目录
	 */
	public static final String COURSE_DOWNLOAD_DIR = ROOT_DIR + "course/";

	/**
	 * 未提交成功的测试文件目录
	 */
	public static final String COURSE_TEST_DIR = ROOT_DIR + "test/";

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	/**
	 * SD卡是否可用
	 */
	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExit(String path) {
		return new File(path).exists();
	}

	/**
	 * 按指定编码读取文件内容，文件不存在返回null
	 */
	public static String file2String(String path, String charset) {
		File file = new File(path);
		// Directories and absent paths both fail isFile, so they give null rather than an
		// exception.
		if (!file.isFile()) {
			return null;
		}
		try {
			// Reads the whole file into memory at once; an unknown charset name throws an
			// unchecked exception, which this catch does not handle.
			return new String(Files.readAllBytes(file.toPath()), Charset.forName(charset));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取UTF-8文本文件，文件不存在返回null
	 */
	public static String read(String path) {
		return file2String(path, "UTF-8");
	}

	/**
	 * 字符串写入文件（覆盖），自动创建上级目录
	 */
	public static void writerString2File(String content, File file) {
		// A write failure is only printed, and the method returns normally either way.
		try {
			write(file, content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void write(File file, String content) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Files.write truncates an existing file, so the content replaces whatever was there.
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 保存提交失败的试卷。
	 * 试卷是一个JSON数组，文件中已有试卷时把新试卷的元素并入同一个数组，
	 * 这样文件始终是一段可以整体重新提交的JSON
	 */
	public static void appendFileToSDCard(Context context, String path, String content) {
		String old = read(path);
		String text = content;
		// Example: an old file holding [A] and content [B] become [A,B]; a missing, empty or blank
		// file keeps content as is. Both texts must be JSON arrays, or parsing throws.
		if (!StrUtils.isNullTrim(old)) {
			JsonArray papers = JsonParser.parseString(old).getAsJsonArray();
			papers.addAll(JsonParser.parseString(content).getAsJsonArray());
			text = papers.toString();
		}
		writerString2File(text, new File(path));
	}

	/**
	 * 递归删除文件或目录
	 * @param deleteSelf 是否连同目录本身一起删除
	 */
	public static void RecursionDeleteFile(File file, boolean deleteSelf) {
		// listFiles gives null for a plain file or an unreadable directory, so the loop runs only
		// for directories; children are always removed, so false empties a directory but keeps it.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RecursionDeleteFile(child, true);
			}
		}
		if (deleteSelf) {
			file.delete();
		}
	}

	/**
	 * 取url最后一段作为文件名，如 .../12.zip -> 12.zip
	 */
	public static String convertUrlToFileName(String url) {
		return Uri.parse(url).getLastPathSegment();
	}

	/**
	 * 下载文件到指定路径
	 */
	public static void downFile(String url, String destPath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 fails before the destination file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败: HTTP " + conn.getResponseCode() + " " + url);
			}
			File file = new File(destPath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			// The output stream is closed before the input stream, and the outer finally
			// disconnects even when the status check throws.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] b = new byte[8192];
				int len;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 字符串转为UTF-8字节输入流
	 */
	public static InputStream getStringStream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 用系统DownloadManager下载文件到公共Download目录，
	 * 下载完成后由SoftUpdateReceiver处理
	 */
	public static void begainDownload(String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The saved name is the url's last path segment, so .../app.apk is stored as app.apk in
		// the public Download folder.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, convertUrlToFileName(url));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Uses the application instance from MyApplication, so callers pass no Context.
		DownloadManager dm = (DownloadManager) MyApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
		dm.enqueue(request);
	}
}
