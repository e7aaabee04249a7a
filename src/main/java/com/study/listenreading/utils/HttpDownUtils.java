/*
 * Blocking HTTP helpers built on HttpURLConnection. Every request goes through
 * getInputStreamFromUrl. download(url) reads the response into one string. download(url, path,
 * name) hands the stream to FileUtils to save a file and reports the result as one of the strings
 * "fileExist", "downloadOk" or "downloadError". The instance field url is overwritten on each
 * request.
 */
package com.study.listenreading.utils;

import android.app.Notification;
import android.app.NotificationManager;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownUtils {
	public static com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
	private URL url = null;
	@SuppressWarnings("unused")
	private static NotificationManager manager;
	@SuppressWarnings("unused")
	private static Notification notification;
	private static int id = 0;

	/**
	 * 
	 * 根据URL地址 将下载的信息转化为一个字符串
	 * 
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {

			buffer = new BufferedReader(new InputStreamReader(
					getInputStreamFromUrl(urlStr)));

			// readLine drops line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab".
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			// Any failure, including a null stream reaching InputStreamReader, leaves only the
			// text read so far, which may be an empty string.
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * 下载文件到SD卡，返回 fileExist、downloadOk 或 downloadError
	 */
	public String download(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			// An existing file returns at once, without opening a network connection.
			if (fileUtils.isFileExist(path + fileName)) {
				return "fileExist";
			}

			LogUtils.i(urlStr);

			inputStream = getInputStreamFromUrl(urlStr);
			File resultFile = fileUtils.writeToSDCard(path, fileName, inputStream);
			// A null result from writeToSDCard is treated as a failed download.
			if (resultFile == null) {
				return "downloadError";
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "downloadError";
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return "downloadOk";

	}

	/**
	 * 根据URl得到输入流
	 * 
	 */
	public InputStream getInputStreamFromUrl(String urlStr) {
		InputStream inputStream = null;
		HttpURLConnection urlConn = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			// Malformed URLs and connection errors are printed, and null is returned, so callers
			// receive null instead of an exception.
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
