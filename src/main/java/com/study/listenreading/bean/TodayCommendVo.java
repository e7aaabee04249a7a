/*
 * Maps one home-page daily recommendation to the n_todaycommend table through xUtils annotations,
 * and turns it into a MedioVo.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:首页今日推荐实体类
 */
@Table(name = "n_todaycommend")
public class TodayCommendVo {

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	/**
	 * Identifies the audio, while id is only the local row key.
	 */
	@Column(column = "audioId")
	private int audioId;// 音频id

	@Column(column = "img")
	private String img;// 图片

	@Column(column = "title")
	private String title;// 标题

	@Column(column = "intro")
	private String intro;// 简介

	/**
	 * Milliseconds, so 90000 is a minute and a half.
	 */
	@Column(column = "duration")
	private long duration;// 时长（毫秒）

	public TodayCommendVo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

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

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * TodayCommendVo转换为MedioVo，null 返回 null
	 */
	public static MedioVo changeMedioVo(TodayCommendVo vo) {
		// audioId becomes its decimal text, e.g. 15 becomes "15"; intro fills the slot that
		// profile fills in the other changeMedioVo methods.
		return vo != null ? new MedioVo(vo.getAudioId() + "", vo.getImg(), vo.getTitle(), vo.getIntro(), vo.getDuration()) : null;
	}
}
