/*
 * Mutable day, month and year triple; the constructor takes them in day, month, year order.
 */
package com.study.listenreading.bean;

public class Solar {
	public int solarDay;
	public int solarMonth;
	public int solarYear;

	public Solar() {
		super();
	}

	public Solar(int day, int month, int year) {
		super();
		this.solarDay = day;
		this.solarMonth = month;
		this.solarYear = year;
	}
}
