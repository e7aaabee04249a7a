/*
 * Maps one row of the n_maintopcate table through xUtils annotations, caching a top home-page
 * category with its picture, title and first-level id. The empty constructor lets xUtils create
 * instances when it reads rows.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:首页顶部分类实体类
 */
@Table(name = "n_maintopcate")
public class MainTopCateVo {

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "img")
	private String img;// 分类图片

	@Column(column = "title")
	private String title;// 分类名字

	/**
	 * A string here, while MainBottomCateVo holds its first-level id as an int.
	 */
	@Column(column = "detailId")
	private String detailId;// 一级分类id

	public MainTopCateVo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}
}
