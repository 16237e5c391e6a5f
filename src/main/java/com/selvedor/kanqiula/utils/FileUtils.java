/*
 * File helpers that delete a directory tree under external storage and extract the extension from
 * a file name.
 */
package com.selvedor.kanqiula.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 删除SD卡上的目录及其中的所有文件，dirName为相对SD卡根目录的路径，如"/baidu/pushservice/database"
	 * 
	 * @return 目录已不存在时返回true
	 */
	public static boolean deleteDirectory(String dirName) {
		// dirName is appended as plain text, so it must begin with a slash.
		File dir = new File(Environment.getExternalStorageDirectory() + dirName);
		if (!dir.exists()) {
			return true;
		}
		return deleteFile(dir);
	}

	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are deleted depth first because File.delete fails on a non-empty
				// directory; their results are ignored, and only the final delete decides the
				// return value.
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * 获取文件扩展名（不含点），如"a/b.jpg"得到"jpg"，没有扩展名时返回""
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		int slash = fileName.lastIndexOf('/');
		// A dot before the last slash belongs to a directory name, e.g. "a.b/c" gives "".
		if (point < 0 || point < slash) {
			return "";
		}
		return fileName.substring(point + 1);
	}
}
