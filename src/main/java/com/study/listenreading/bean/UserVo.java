/*
 * Holds the profile shown in the personal centre, all as strings. Its fields match UserInfoVo's
 * under other names: username with userName, babyDate with birthday, babySex with sex, region with
 * area.
 */
package com.study.listenreading.bean;

/**
 * 个人中心的用户信息
 */
public class UserVo {

	private String username;// 名字

	private String headImg;// 头像

	private String babyDate;// 生日

	private String intro;// 简介

	/**
	 * Held as text; nothing here limits which values are allowed.
	 */
	private String babySex;// 性别

	private String region;// 地区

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

	public String getBabyDate() {
		return babyDate;
	}

	public void setBabyDate(String babyDate) {
		this.babyDate = babyDate;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBabySex() {
		return babySex;
	}

	public void setBabySex(String babySex) {
		this.babySex = babySex;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
