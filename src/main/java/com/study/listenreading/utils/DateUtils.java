/*
 * Parses a date string with a given SimpleDateFormat pattern and returns null instead of throwing
 * when the text does not match.
 */
package com.study.listenreading.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 按格式解析日期，解析失败返回null
	 */
	public static Date parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
