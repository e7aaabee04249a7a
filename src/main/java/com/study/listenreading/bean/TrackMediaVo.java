/*
 * Holds one tracked media item, mapped through xUtils annotations onto the "n_mediaTrack" table,
 * and converts it into a MedioVo. It implements Serializable. The two full constructors differ
 * only in whether they set the id key.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 跟踪播放媒体列表
 * 
 */

@Table(name = "n_mediaTrack")
public class TrackMediaVo implements Serializable{

	/**
	 * Fixed version id, so serialized forms stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "img")
	private String img;

	@Column(column = "audioId")
	private int audioId;

	/**
	 * duration and audioId are plain ints, so an unset value reads as 0, not null.
	 */
	@Column(column = "duration")
	private int duration;

	@Column(column = "title")
	private String title;

	@Column(column = "profile")
	private String profile;

	@Column(column = "tid")
	private String tid;

	public TrackMediaVo() {
		super();
	}

	public TrackMediaVo(int id, String img, int audioId, int duration,
			String title, String profile, String tid) {
		super();
		this.id = id;
		this.img = img;
		this.audioId = audioId;
		this.duration = duration;
		this.title = title;
		this.profile = profile;
		this.tid = tid;
	}

	/**
	 * Leaves id at 0.
	 */
	public TrackMediaVo(String img, int audioId, int duration, String title,
			String profile, String tid) {
		super();
		this.img = img;
		this.audioId = audioId;
		this.duration = duration;
		this.title = title;
		this.profile = profile;
		this.tid = tid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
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

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
	/**
	 * Returns null for a null item. Otherwise the int audioId becomes its decimal text (for
	 * example 42 becomes "42"), and img, title, profile and duration pass through unchanged.
	 */
	public static MedioVo changeMedioVo(TrackMediaVo value) {
		if (value != null) {
			return new MedioVo(value.getAudioId()+"", value.getImg(),
					value.getTitle(), value.getProfile(), value.getDuration());
		}
		return null;
	}

}
