/*
 * Holds the profile fields read from the user-info reply. sex here is a number code, while
 * UserInfoVo keeps sex as a string, so copying between them needs a conversion, and a missing
 * value reads as 0.
 */
package com.study.listenreading.bean;

/**
 * 微信用户信息接口返回
 */
public class WXVo {

	private String openid;// 用户唯一标识

	private String nickname;// 昵称

	private int sex;// 性别 1 男 2 女 0 未知

	private String headimgurl;// 头像

	private String unionid;// 开放平台唯一标识

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
