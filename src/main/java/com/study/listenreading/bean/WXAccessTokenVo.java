/*
 * Holds the two fields read from the access_token reply; the field names match the reply's keys
 * exactly, underscore included.
 */
package com.study.listenreading.bean;

/**
 * 微信 access_token 接口返回
 */
public class WXAccessTokenVo {

	private String access_token;// 接口调用凭证

	private String openid;// 用户唯一标识

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
