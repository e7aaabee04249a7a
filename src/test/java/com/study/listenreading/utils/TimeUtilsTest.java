package com.study.listenreading.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void formatsPlayerTimes() {
		assertEquals("1h02'05”", TimeUtils.Transformation(3725000L, TimeUtils.QUOTES));
		assertEquals("02:05", TimeUtils.Transformation(125000L, TimeUtils.PEACETIME));
		assertEquals("2:05", TimeUtils.Transformation(125000L, TimeUtils.NO_ZERO));
		assertEquals("", TimeUtils.Transformation(125000L, 0));
	}
}
