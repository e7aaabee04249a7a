/*
 * Maps one row of the n_dwonload table through xUtils annotations, recording how far the download
 * of a resource has got. The four-argument constructor leaves id at its default 0, and the empty
 * constructor lets xUtils build instances when it reads rows.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:下载进度记录（listenreading_down_db）
 */
@Table(name = "n_dwonload")
public class DwonloadVo {

	/**
	 * Primary key column; an instance made with the four-argument constructor keeps 0 here until
	 * setId is called.
	 */
	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "resid")
	private String resid;// 资源id

	@Column(column = "state")
	private int state;// 0 下载中 1 下载完成

	@Column(column = "total")
	private long total;// 总大小

	/**
	 * Counts in the same unit as total, so current over total gives the share done, e.g. 512 of
	 * 2048 is a quarter.
	 */
	@Column(column = "current")
	private long current;// 已下载大小

	public DwonloadVo() {
	}

	public DwonloadVo(String resid, int state, long total, long current) {
		this.resid = resid;
		this.state = state;
		this.total = total;
		this.current = current;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}
}
