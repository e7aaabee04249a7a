/*
 * One audio comment shown as a barrage, linking the commenting user (id, name, avatar) with an
 * audio id and the text.
 */
package com.study.listenreading.bean;

/**
 * 音频评论（弹幕）实体类
 */
public class BarrangVo {

	/**
	 * Comment id; it is a plain int, so an absent value parses as 0.
	 */
	private int id;

	private int uid;// 评论用户id

	private String username;// 评论用户名字

	private String headImg;// 评论用户头像

	private String content;// 评论内容

	private int audioId;// 音频id

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}
}
