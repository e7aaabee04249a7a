/*
 * Plain holder for a lunar date whose public fields are read and written directly, with no checks
 * on day or month ranges.
 */
package com.study.listenreading.bean;

/**
 * 农历日期
 */
public class Lunar {
	public boolean isleap;// 是否闰月
	public int lunarDay;
	public int lunarMonth;
	public int lunarYear;

	public Lunar() {
		super();
	}

	/**
	 * Argument order is leap flag, day, month, year, like Solar's day, month, year.
	 */
	public Lunar(boolean isleap, int day, int month, int year) {
		super();
		this.isleap = isleap;
		this.lunarDay = day;
		this.lunarMonth = month;
		this.lunarYear = year;
	}
}
