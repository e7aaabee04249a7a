/*
 * Describes one repeat-playback segment by start time, end time and speed, plus a link to the list
 * row showing it. Its length in seconds is endTime minus biginTime, so 30 to 45 is a 15-second
 * segment.
 */
package com.study.listenreading.bean;

import com.study.listenreading.view.SlideView;

/**
 * 复读片段实体类
 */
public class RepeatItemVo {

	private int id;// 复读记录id

	private long biginTime;// 开始时间（秒）

	private long endTime;// 结束时间（秒）

	private float speed;// 播放速度

	/**
	 * The row currently showing this record, set by the adapter. Transient so Gson neither reads
	 * nor writes it.
	 */
	public transient SlideView slideView;

	public RepeatItemVo() {
	}

	/**
	 * Does not check that endTime comes after biginTime or that speed is positive.
	 */
	public RepeatItemVo(int id, long biginTime, long endTime, float speed) {
		this.id = id;
		this.biginTime = biginTime;
		this.endTime = endTime;
		this.speed = speed;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getBiginTime() {
		return biginTime;
	}

	public void setBiginTime(long biginTime) {
		this.biginTime = biginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
