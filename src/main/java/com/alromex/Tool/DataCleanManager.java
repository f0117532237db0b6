/*
 * Empties the app's internal and external cache directories and reports the size of a directory
 * tree as a readable string.
 */
package com.alromex.Tool;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存（内部与外部缓存目录，不动shared_prefs）并计算缓存大小
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context) {
		deleteFiles(context.getCacheDir());
		deleteFiles(context.getExternalCacheDir());
	}

	// 删除目录下的所有文件，保留目录本身
	private static void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subdirectories are emptied first because File.delete fails on a non-empty directory;
			// the top directory itself is kept.
			if (f.isDirectory()) {
				deleteFiles(f);
			}
			f.delete();
		}
	}

	public static String getCacheSize(File file) throws Exception {
		double size = getFolderSize(file);
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		// Rounds to one decimal: 1536 bytes divides once to 1.5 and gives "1.5KB", and 500 gives
		// "500.0B". Sizes beyond GB stay in GB.
		return Math.round(size * 10) / 10.0 + units[i];
	}

	private static long getFolderSize(File file) {
		File[] files = file.listFiles();
		// Null means a plain file, or a missing or unreadable path, whose own length is counted.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}
}
