/*
 * Maps one row of the n_map table, a string key paired with a string value, through xUtils
 * annotations. The two-argument constructor leaves id at 0, and nothing in this class keeps two
 * rows from sharing a key.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:键值对存储（MapDBService）
 */
@Table(name = "n_map")
public class MapVO {

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "key")
	private String key;// 键

	@Column(column = "value")
	private String value;// 值（文本）

	public MapVO() {
	}

	public MapVO(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
