/*
 * Holds one user's entry in the study ranking: who they are and how much they have completed. The
 * rate is a fraction, so 0.75 means three quarters done and becomes 75 when scaled by 100.
 */
package com.study.listenreading.bean;

/**
 * 学习排行榜实体类
 */
public class MethodsHeatVo {

	private int uid;// 用户id

	private String nickName;// 用户昵称

	private String headImg;// 用户头像

	private double completeRate;// 完成率 0~1

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public double getCompleteRate() {
		return completeRate;
	}

	public void setCompleteRate(double completeRate) {
		this.completeRate = completeRate;
	}
}
