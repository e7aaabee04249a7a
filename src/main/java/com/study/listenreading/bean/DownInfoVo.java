/*
 * xUtils-mapped row of table n_downinfo that records a downloaded resource's id.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:下载资源信息（listenreading_down_db）
 */
@Table(name = "n_downinfo")
public class DownInfoVo {

	/**
	 * The same field serves as the table's primary key and its "id" column.
	 */
	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "resid")
	private String resid;// 资源id

	/**
	 * The no-argument constructor lets the database library create rows when reading them.
	 */
	public DownInfoVo() {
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
}
