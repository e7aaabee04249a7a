/*
 * Maps one link between a track list and an audio to the n_trackmusicid table through xUtils
 * annotations. Both ids are stored as strings, so a numeric tid must become text, e.g. 12 as "12",
 * before it can match this column.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:曲目列表与音频的对应关系（本地）
 */
@Table(name = "n_trackmusicid")
public class TrackMusicIDVo {

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "tid")
	private String tid;// 曲目列表id

	@Column(column = "mid")
	private String mid;// 音频id

	public TrackMusicIDVo() {
	}

	public TrackMusicIDVo(String tid, String mid) {
		this.tid = tid;
		this.mid = mid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
