/*
 * Describes one first-level category and its second-level categories as nested plain objects with
 * getters and setters. Unlike the page classes, value starts as null, so callers must check it
 * before iterating.
 */
package com.study.listenreading.bean;

import java.util.List;

/**
 * 首页底部分类：一级分类及其二级分类
 */
public class MainBottomCateVo {

	private int fid;// 一级分类id

	private String fname;// 一级分类名字

	private List<Values> value;// 二级分类

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public List<Values> getValue() {
		return value;
	}

	public void setValue(List<Values> value) {
		this.value = value;
	}

	/**
	 * 二级分类
	 */
	public static class Values {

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

		public void setName(String name) {
			this.name = name;
		}
	}
}
