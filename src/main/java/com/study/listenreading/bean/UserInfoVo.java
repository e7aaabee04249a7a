/*
 * Maps the signed-in user's details to the usertable table through xUtils annotations. uid and
 * isend are Integer rather than int, so they stay null when not filled in. The six-argument
 * constructor sets only profile fields and leaves uid, tel, endTime and isend null and id at 0, so
 * a record built that way carries no account data.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:用户信息实体类（登录返回，本地保存）
 */
@Table(name = "usertable")
public class UserInfoVo {

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	/**
	 * Separate from id: id is the local row key, while uid is the user's id from the login reply.
	 */
	@Column(column = "uid")
	private Integer uid;// 用户id

	@Column(column = "tel")
	private String tel;// 手机号

	@Column(column = "userName")
	private String userName;// 用户名字

	@Column(column = "headImg")
	private String headImg;// 头像

	/**
	 * Kept as text, so any date comparison must parse it first.
	 */
	@Column(column = "endTime")
	private String endTime;// 到期时间

	/**
	 * An Integer, so a missing value reads as null rather than 0; unboxing a null into an int
	 * throws NullPointerException.
	 */
	@Column(column = "isend")
	private Integer isend;// 是否到期

	@Column(column = "birthday")
	private String birthday;// 生日

	@Column(column = "intro")
	private String intro;// 简介

	@Column(column = "sex")
	private String sex;// 性别 M 男 W 女

	@Column(column = "area")
	private String area;// 地区

	public UserInfoVo() {
	}

	/**
	 * Argument order is userName, headImg, birthday, intro, sex, area.
	 */
	public UserInfoVo(String userName, String headImg, String birthday, String intro, String sex, String area) {
		this.userName = userName;
		this.headImg = headImg;
		this.birthday = birthday;
		this.intro = intro;
		this.sex = sex;
		this.area = area;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getIsend() {
		return isend;
	}

	public void setIsend(Integer isend) {
		this.isend = isend;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
