/*
 * Wraps Universal Image Loader; initImageLoader must run before the other methods. It configures a
 * 4 MB memory cache and a 50 MB disk cache for the application context. displayImageRec lazily
 * builds one shared option set and reuses it on every call. clearMemoryCache sums cached bitmap
 * sizes and clears the whole memory cache once a limit is reached, and clearDiskCache empties the
 * disk cache.
 */
package com.torririo.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torririo.android.zsdx.MyApplication;

/**
 * 图片加载（Universal Image Loader）
 */
public class DisplayImageUtils {

	private static final int MEMORY_CACHE_SIZE = 4 * 1024 * 1024;
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	/**
	 * 矩形封面图的显示参数
	 */
	private static DisplayImageOptions rectOptions;

	/**
	 * 初始化ImageLoader（内存缓存+磁盘缓存）
	 */
	public static void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
				.memoryCacheSize(MEMORY_CACHE_SIZE)
				.diskCacheSize(DISK_CACHE_SIZE)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * UIL 日志开关
	 */
	public static void writeLogs(boolean writeLogs) {
		// The full class name is needed because this package has its own class named L.
		com.nostra13.universalimageloader.utils.L.writeLogs(writeLogs);
	}

	/**
	 * 显示矩形封面图
	 */
	public static void displayImageRec(String uri, ImageView imageView) {
		if (rectOptions == null) {
			// Created on the first call and shared afterwards; RGB_565 uses 2 bytes per pixel
			// instead of 4, with no alpha.
			rectOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		ImageLoader.getInstance().displayImage(uri, imageView, rectOptions);
	}

	/**
	 * 内存缓存超过 maxMB 兆时清空，0 表示无条件清空
	 */
	public static void clearMemoryCache(int maxMB) {
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		long size = 0;
		for (String key : cache.keys()) {
			Bitmap bitmap = cache.get(key);
			if (bitmap != null) {
				size += bitmap.getByteCount();
			}
		}
		// The long arithmetic avoids int overflow. Example: maxMB 4 gives 4194304 bytes, and maxMB
		// 0 makes any size, even 0, trigger the clear.
		if (size >= maxMB * 1024L * 1024L) {
			cache.clear();
		}
	}

	/**
	 * 清空磁盘缓存
	 */
	public static void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}
}
