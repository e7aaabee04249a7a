/*
 * Maps one row of the n_history table, a record of played audio, through xUtils annotations, and
 * converts a record into a MedioVo for playback.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:历史记录缓存的实体类
 */
@Table(name = "n_history")
public class HistoryInfoVo {

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "img")
	private String img;

	/**
	 * Stored as an int while duration is a long.
	 */
	@Column(column = "palyedTime")
	private int palyedTime;

	@Column(column = "audioId")
	private int audioId;

	@Column(column = "duration")
	private long duration;

	@Column(column = "title")
	private String title;
	
	@Column(column = "profile")
	private String profile;

	public HistoryInfoVo() {
	}

	/**
	 * The only constructor that sets id; the others leave it 0. The int duration widens to long.
	 */
	public HistoryInfoVo(int id, String img, int palyedTime, int audioId,
			 int duration, String title,String profile) {
		this.id = id;
		this.img = img;
		this.palyedTime = palyedTime;
		this.audioId = audioId;
		this.duration = duration;
		this.title = title;
		this.profile = profile;
	}
	
	/**
	 * This overload takes duration last as a long, while the next takes it fourth as an int; Java
	 * picks by argument types, so the values must be ordered to match the chosen one.
	 */
	public HistoryInfoVo(String img, int palyedTime, int audioId, String title,String profile,
			long duration) {
		super();
		this.img = img;
		this.palyedTime = palyedTime;
		this.audioId = audioId;
		this.title = title;
		this.profile = profile;
		this.duration = duration;
	}

	public HistoryInfoVo(String img, int palyedTime, int audioId, int duration,
			String title,String profile) {
		super();
		this.img = img;
		this.palyedTime = palyedTime;
		this.audioId = audioId;
		this.duration = duration;
		this.title = title;
		this.profile = profile;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getPalyedTime() {
		return palyedTime;
	}

	public void setPalyedTime(int palyedTime) {
		this.palyedTime = palyedTime;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}

	/**
	 * HistoryInfoVo转换为MedioVo
	 * @param infoVo
	 * @return
	 */
	public static MedioVo changeMedioVo(HistoryInfoVo  infoVo){
		// Null gives null; audioId becomes a string, so 7 gives "7", and duration passes through
		// as a long.
		return (infoVo != null)? new MedioVo(infoVo.getAudioId()+"", infoVo.getImg(),infoVo.getTitle(), infoVo.getProfile(), infoVo.getDuration()):null;
	}

}
