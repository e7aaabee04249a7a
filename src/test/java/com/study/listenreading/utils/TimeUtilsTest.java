/*
 * Checks how TimeUtils.Transformation turns milliseconds into text in its QUOTES, PEACETIME and
 * NO_ZERO styles, and that style 0 gives an empty string. It also checks that the ToolUtils
 * formatters keep the hours of an hour-long time. While those run, the default time zone is
 * switched and then restored. The first case, 3725000 ms, is 3725 s, which is 1 h, 2 min and 5 s.
 */
package com.study.listenreading.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void formatsPlayerTimes() {
		assertEquals("1h02'05”", TimeUtils.Transformation(3725000L, TimeUtils.QUOTES));
		assertEquals("02:05", TimeUtils.Transformation(125000L, TimeUtils.PEACETIME));
		assertEquals("2:05", TimeUtils.Transformation(125000L, TimeUtils.NO_ZERO));
		assertEquals("", TimeUtils.Transformation(125000L, 0));
	}

	/** An hour or more keeps its hours, whatever the phone's time zone. */
	@Test
	public void formatsHours() {
		assertEquals("1:02:05", TimeUtils.Transformation(3725000L, TimeUtils.PEACETIME));
		assertEquals("1:2:05", TimeUtils.Transformation(3725000L, TimeUtils.NO_ZERO));
		TimeZone zone = TimeZone.getDefault();
		// Asia/Kolkata is five and a half hours from UTC, so the hours and minutes come out wrong
		// if they shift with the zone; the finally block puts the old default back so that later
		// tests see the usual zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			assertEquals("01:02:05", ToolUtils.stringForTime(3725000L));
			assertEquals("02:05", ToolUtils.stringForTime(125000L));
			assertEquals("01时02分05秒", ToolUtils.stringForTimeStr(3725000L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
