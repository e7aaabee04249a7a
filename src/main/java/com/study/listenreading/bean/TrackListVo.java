/*
 * Maps a track list to the n_tracklist table through xUtils annotations and can be passed as a
 * Serializable. It links study methods and MyMethods: MethodsLearningVo.changtoTrackListVo fills
 * it, and changtoMyMethods reads it back out.
 */
package com.study.listenreading.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 描述:曲目列表（歌单）实体类
 */
@Table(name = "n_tracklist")
public class TrackListVo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id(column = "id")
	@Column(column = "id")
	private int id;

	@Column(column = "tid")
	private int tid;// 曲目列表id（或学习法id）

	@Column(column = "title")
	private String title;// 标题

	@Column(column = "img")
	private String img;// 封面

	@Column(column = "intro")
	private String intro;// 简介

	public TrackListVo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * TrackListVo转换为MyMethods（编辑学习法后更新数据库用），tid 作为 stuid
	 */
	public static MyMethods changtoMyMethods(TrackListVo trackListVo) {
		// Only img, tid, title and intro carry over, in that argument order; id is dropped, and a
		// null trackListVo throws NullPointerException.
		return new MyMethods(trackListVo.getImg(), trackListVo.getTid(), trackListVo.getTitle(), trackListVo.getIntro());
	}
}
