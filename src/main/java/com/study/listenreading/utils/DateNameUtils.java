/*
 * Turns day numbers and dates into Chinese display names: lunar day names, the zodiac animal of a
 * Gregorian year and the star sign of a Gregorian day. getConstellation accepts a null date, so it
 * can take the result of DateUtils.parse directly.
 */
package com.study.listenreading.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期名称：公历/农历月份、农历日、生肖、星座
 */
public class DateNameUtils {
	/** 公历月份 */
	public static final String[] GMONTHS = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
	/** 农历月份 */
	public static final String[] NMONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] NUMS = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] ZODIACS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** 每月换星座的日子，如1月20日起为水瓶座 */
	private static final int[] CONSTELLATION_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * 农历日：1-30 转为 初一…三十
	 */
	public static String switchDays(int day) {
		// Expects 1-30. Days 1-10 use the "初" prefix, 11-19 use "十", 20 is a fixed word, 21-29 use
		// "廿", and anything from 30 up falls through to "三十".
		if (day <= 10) {
			return "初" + NUMS[day];
		} else if (day < 20) {
			return "十" + NUMS[day - 10];
		} else if (day == 20) {
			return "二十";
		} else if (day < 30) {
			return "廿" + NUMS[day - 20];
		}
		return "三十";
	}

	/**
	 * 生肖（按公历年份）
	 */
	public static String getZodica(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Example: 2020 - 4 = 2016, and 2016 % 12 = 0, giving index 0. The extra "+ 12) % 12"
		// keeps the index non-negative for years below 4.
		return ZODIACS[((calendar.get(Calendar.YEAR) - 4) % 12 + 12) % 12];
	}

	/**
	 * 星座（按公历日期）；日期为空（解析失败）时返回空串
	 */
	public static String getConstellation(Date date) {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// MONTH is zero-based. Example: January 19 is below CONSTELLATION_DAYS[0] = 20 and gives
		// index 0, while January 20 gives index 1. From December 22 the index is 12, which is why
		// the table has thirteen entries.
		return day < CONSTELLATION_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
	}
}
