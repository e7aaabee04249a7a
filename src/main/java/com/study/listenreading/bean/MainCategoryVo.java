/*
 * Carries the id and name of a home-page category; the id is kept as a string, not an int.
 */
package com.study.listenreading.bean;

/**
 * 首页分类（标题用）
 */
public class MainCategoryVo {

	private String detailId;// 分类id

	private String name;// 分类名字

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
