/*
 * Maps a first-level category to the morecg table through xUtils annotations, storing its
 * second-level categories as JSON text in jsondata. The value list is held only in memory, so
 * jsondata and value are two forms of the same data, and nothing in this class keeps them in step.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 描述:更多分类实体类（一级分类，二级分类以 JSON 存在 jsondata）
 */
@Table(name = "morecg")
public class MoreCgVo {

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "fname")
	private String fname;// 一级分类名字

	@Column(column = "jsondata")
	private String jsondata;// 二级分类 JSON

	/**
	 * Not a column; filled only through setValue.
	 */
	private List<val> value;// 二级分类

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getJsondata() {
		return jsondata;
	}

	public void setJsondata(String jsondata) {
		this.jsondata = jsondata;
	}

	public List<val> getValue() {
		return value;
	}

	public void setValue(List<val> value) {
		this.value = value;
	}

	/**
	 * 二级分类
	 */
	public static class val {

		private int categoryId;// 二级分类id

		private String name;// 二级分类名字

		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		public String getName() {
			return name;
		}

		/**
		 * Returns an empty string in place of null, so callers can show or compare the name
		 * without a null check.
		 */
		public String getNoNullName() {
			return name != null ? name : "";
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
