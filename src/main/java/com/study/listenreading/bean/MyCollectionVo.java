/*
 * Holds one favourite audio item and offers two conversions: a whole list into HistoryInfoVo rows,
 * and a single item into a MedioVo.
 */
package com.study.listenreading.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（音频）实体类
 */
public class MyCollectionVo {

	private int audioId;// 音频id

	private String title;// 标题

	private String img;// 图片

	private String profile;// 简介

	private long duration;// 时长（毫秒）

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getTitle() {
		return title;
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
	 * 收藏列表转换为历史记录列表（列表显示用），收藏没有播放位置，palyedTime 为 0
	 */
	public static List<HistoryInfoVo> changeToTrial(List<MyCollectionVo> list) {
		List<HistoryInfoVo> infoVos = new ArrayList<HistoryInfoVo>();
		// A null list yields an empty list rather than null; a null entry inside the list would
		// throw NullPointerException.
		if (list != null) {
			for (MyCollectionVo vo : list) {
				// Arguments go in the order img, zero, audioId, title, profile, duration, so audio
				// 7 lasting 90000 ms becomes a row with id 7 and duration 90000.
				infoVos.add(new HistoryInfoVo(vo.getImg(), 0, vo.getAudioId(), vo.getTitle(), vo.getProfile(), vo.getDuration()));
			}
		}
		return infoVos;
	}

	/**
	 * MyCollectionVo转换为MedioVo，null 返回 null
	 */
	public static MedioVo changeMedioVo(MyCollectionVo vo) {
		return vo != null ? new MedioVo(vo.getAudioId() + "", vo.getImg(), vo.getTitle(), vo.getProfile(), vo.getDuration()) : null;
	}
}
