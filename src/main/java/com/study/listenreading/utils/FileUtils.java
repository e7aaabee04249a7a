/*
 * Small file-system helpers: existence checks, creating directories and empty files, and copying
 * an InputStream into a file. writeToSDCard creates its target directory before it opens the
 * output stream.
 */
package com.study.listenreading.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 目录不存在就创建
	 */
	public static void makeDirectoryIfAbsent(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 创建目录
	 */
	public static void makeRootDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 创建文件（连同上级目录）
	 */
	public static File createFile(String path) {
		File file = new File(path);
		// Parent directories are created first so that createNewFile can succeed. IO failures are
		// only logged, and the File object is returned either way.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 把输入流写到 path/fileName，失败返回null
	 */
	public File writeToSDCard(String path, String fileName, InputStream input) {
		makeRootDirectory(path);
		// The path is joined to the name with no separator added, so path must already end with
		// one.
		File file = new File(path + fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			// Copies in 4 KB chunks until read returns -1. The input stream is left open for the
			// caller to close.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the method returns null, although a partly written file may remain on
			// disk.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
