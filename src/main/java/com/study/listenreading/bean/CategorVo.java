/*
 * One audio item in search results. It is also used as a placeholder row (audioId -1) and can be
 * turned into a MedioVo for playback through changeMedioVo.
 */
package com.study.listenreading.bean;

/**
 * 搜索结果（音频）实体类
 */
public class CategorVo {

	private int audioId;// 音频id，-1 表示"没有找到"的提示行

	private String title;// 标题

	private String img;// 图片

	private String profile;// 简介

	private long duration;// 时长（毫秒）

	public CategorVo() {
	}

	/**
	 * Builds title-only rows such as the "not found" hint, which pairs audioId -1 with a message.
	 */
	public CategorVo(int audioId, String title) {
		this.audioId = audioId;
		this.title = title;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Keeps list rows from showing "null" for a missing title.
	 */
	public String getNoNullTitle() {
		return title != null ? title : "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * CategorVo转换为MedioVo，null 返回 null
	 */
	public static MedioVo changeMedioVo(CategorVo vo) {
		// The int id becomes a String: audioId 52 gives MedioVo id "52", and img, title, profile
		// and duration are passed along unchanged.
		return vo != null ? new MedioVo(vo.getAudioId() + "", vo.getImg(), vo.getTitle(), vo.getProfile(), vo.getDuration()) : null;
	}
}
