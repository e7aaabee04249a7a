/*
 * One advertisement as returned by the server, holding an image, a title, a short intro and the
 * address of a detail page.
 */
package com.study.listenreading.bean;

/**
 * 广告实体类
 */
public class AdvertisementVo {

	private String img;// 广告图片

	private String title;// 标题

	private String intro;// 简介

	/**
	 * An address that can be opened in WebViewActivity through its "url" extra.
	 */
	private String detail;// 广告详情网页地址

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
