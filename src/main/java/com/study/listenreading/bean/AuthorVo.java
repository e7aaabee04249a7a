/*
 * Author shown with a study method, holding only a name and an avatar image.
 */
package com.study.listenreading.bean;

/**
 * 学习法作者信息
 */
public class AuthorVo {

	private String username;// 作者名字

	private String headImg;// 作者头像

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
