/*
 * Converts between Gregorian and Chinese lunar dates with ICU's ChineseCalendar, and derives leap
 * months and the stem-branch name of a year. Every lunar position starts from lunarStart, which
 * maps a lunar year to EXTENDED_YEAR through YEAR_OFFSET. Months are 1-based in Lunar and Solar
 * but 0-based inside the ICU calendars.
 */
package com.study.listenreading.utils;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

import com.study.listenreading.bean.Lunar;
import com.study.listenreading.bean.Solar;

/**
 * 公历、农历互转（用系统的中国历法 ChineseCalendar 计算）。
 * 农历年份用公历记法：农历2017年即2017年春节开始的那一年；月、日从1开始。
 */
public class LunarSolarConverter {
	/** ChineseCalendar 的纪年（EXTENDED_YEAR）与公历年份之差 */
	private static final int YEAR_OFFSET = 2637;
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	public static Lunar SolarToLunar(Solar solar) {
		GregorianCalendar gc = new GregorianCalendar(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
		ChineseCalendar cc = new ChineseCalendar(gc.getTime());
		// Lunar receives its values in the order leap flag, day, month, year.
		return new Lunar(cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1, cc.get(Calendar.DAY_OF_MONTH),
				cc.get(Calendar.MONTH) + 1, cc.get(Calendar.EXTENDED_YEAR) - YEAR_OFFSET);
	}

	public static Solar LunarToSolar(Lunar lunar) {
		ChineseCalendar cc = lunarStart(lunar.lunarYear);
		// The fields are set on top of the first day of the lunar year. The leap flag picks the
		// leap copy of a month number, which ICU numbers the same as the ordinary month before it.
		cc.set(Calendar.MONTH, lunar.lunarMonth - 1);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, lunar.isleap ? 1 : 0);
		cc.set(Calendar.DAY_OF_MONTH, lunar.lunarDay);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(cc.getTime());
		// Solar receives day, month and year in that order.
		return new Solar(gc.get(Calendar.DAY_OF_MONTH), gc.get(Calendar.MONTH) + 1, gc.get(Calendar.YEAR));
	}

	/**
	 * 农历某年的闰月（1-12），没有闰月返回0
	 */
	public static int getLeapMonth(int lunarYear) {
		ChineseCalendar cc = lunarStart(lunarYear);
		// 一年最多13个月，逐月往后找闰月
		for (int i = 0; i < 13 && cc.get(Calendar.EXTENDED_YEAR) == lunarYear + YEAR_OFFSET; i++) {
			if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
				return cc.get(Calendar.MONTH) + 1;
			}
			cc.add(Calendar.MONTH, 1);
		}
		return 0;
	}

	/**
	 * 年份的干支，如1984年为"甲子年"
	 */
	public static String lunarYearToGanZhi(int lunarYear) {
		int n = lunarYear - 4;
		// Example: 2017 gives n = 2013, then 2013 % 10 = 3 and 2013 % 12 = 9, so GAN[3] + ZHI[9].
		// The "+ 10" and "+ 12" keep the indexes non-negative.
		return GAN[(n % 10 + 10) % 10] + ZHI[(n % 12 + 12) % 12] + "年";
	}

	/** 农历某年正月初一 */
	private static ChineseCalendar lunarStart(int lunarYear) {
		ChineseCalendar cc = new ChineseCalendar();
		// clear() drops the current time that a new calendar starts with, so no leftover field
		// shifts the result.
		cc.clear();
		cc.set(Calendar.EXTENDED_YEAR, lunarYear + YEAR_OFFSET);
		cc.set(Calendar.MONTH, 0);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		cc.set(Calendar.DAY_OF_MONTH, 1);
		return cc;
	}
}
